/*
 * Interactive Android view that plots averaged measured spectra for each channel of a target curve
 * and lets the user edit that curve by touch. The user can drag existing points, add a point by
 * touching near the curve between the curtains, drag the left and right curtain frequencies, and
 * delete the selected point with a handle beside its label. setDevice builds the DiracGraph,
 * onLayout gives it its bounds, and setTargetCurve supplies the curve; touch handling uses both
 * graph and curve, so they must be set before touches arrive. onTouchEvent sends gestures to the
 * down, move, up and cancel handlers, which share dragMode, selectedPoint, dragOffset and
 * handleState and call invalidate so that onDraw repaints from that state.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SizeF;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obmelio.jp.dirac.Spectrum;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.DiracGraph;
import com.obmelio.jp.newremote.view.Dirac.FrequencyMapper;
import com.obmelio.jp.newremote.view.Dirac.ValueRange;
import com.obmelio.pioneer.pioneerremote.R;

class FilterEditorView extends View {
	/**
	 * Plot size at which spectra were last built; onDraw rebuilds them when the plot rect no
	 * longer matches this size.
	 */
	private SizeF lastSize = new SizeF(0, 0);
	/**
	 * Screen density read in initResources; it scales the pixel constants below and the label text
	 * size.
	 */
	private float density;
    private int topMargin = 20; // height of the label area above the plot
    private int hitRadius = 16; // how close should we be to a point to grab it
    private int dragThreshold = 16; // how close to the target curve should we be to create a new point
    private int minPointSpacing = 16; // minimum distance between points
    private int curtainHandleWidth = 20; // width of handle for moving curtains
    /**
     * Side length of the square delete handle and the gap kept to the right of the label for it;
     * scaled by density.
     */
    private int labelPadding = 32;

    private DiracFilterController device;
    /**
     * Indexed by channel number and sized to numSpeakers; only slots whose bit is set in
     * targetCurve.channels() are filled, and null means onDraw must rebuild them.
     */
    private Spectrum[] spectra;

    private TargetCurve targetCurve;

    private DiracGraph graph; // draws the plot and maps between values and view coordinates
    /**
     * Channel passed to the graph when drawing the highlight, target curve and curtains.
     */
    private int channelIndex;
    
    
    // point editing
    // -------------------------------------------------------------------------

    private int dragMode = 0; // 0 for nothing, 1 for point, 2 for left curtain, 3 for right curtain
    /**
     * Distance from the touch to the grabbed item at touch-down, subtracted on every move so the
     * item does not jump under the finger.
     */
    private PointF dragOffset = new PointF();
    /**
     * Index into targetCurve of the point being edited or labelled, or -1 when none is selected.
     */
    private int selectedPoint = -1;

    /**
     * Left x and vertical centre of the label text, computed by updateLabel.
     */
    private PointF labelPosition = new PointF();
    private String label;

    /**
     * Hit area of the delete handle, placed just right of the label text by updateLabel.
     */
    private Rect handleRect = new Rect();
    private int handleState = 0; // 0: not shown, 1: shown, 2: active

    /**
     * Index 0 is drawn while the handle is shown; index 1 is drawn while it is pressed
     * (handleState 2).
     */
    private Bitmap[] handleBitmaps = new Bitmap[2];
    private Bitmap pointBitmap;

	public FilterEditorView(Context context) {
		super(context);
		initResources();
	}
	public FilterEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	/**
	 * When false, touches are ignored, spectra use the plain average only, and onDraw draws the
	 * grid and spectra only.
	 */
	private boolean interactive = true;
	
    /**
     * Linear interpolation of power at a frequency, with values outside the range clamped to the
     * end bins. Binary search keeps frequencies[i] < frequency <= frequencies[j] until i and j are
     * adjacent, which requires ascending frequencies. Example: frequencies {100,200,400}, power
     * {0,6,-2}, frequency 300: k=1 gives i=1, the loop stops, and the result is 6 + (-8)*(100/200)
     * = 2.
     */
    private float interpolatePower(Spectrum spectrum, float frequency) {
        float[] frequencies = spectrum.frequencies;
        float[] power = spectrum.power;
        int length = spectrum.length;
        if (frequency <= frequencies[0]) return power[0];
        if (frequency >= frequencies[length - 1]) return power[length - 1];

        int i = 0;
        int j = length - 1;
        while (j - i > 1) {
            int k = (i + j) / 2;
            if (frequencies[k] < frequency) i = k;
            else j = k;
        }

        return power[i] + (power[i+1] - power[i]) * (frequency - frequencies[i]) / (frequencies[i+1] - frequencies[i]);
    }

    /**
     * Samples the target curve into one bin per pixel of plot width; it serves both the hit test
     * for new points and the highlight drawing.
     */
    private Spectrum createSpectrum(RectF newPlotRect) {
        Spectrum spectrum = new Spectrum(device.deviceInfo().samplerate, (int) newPlotRect.width());
        targetCurve.interpolate(spectrum);
        return spectrum;
    }
    
    /**
     * Walks the channel bit mask and clears each bit once its channel is filled, so the loop ends
     * after the highest set bit. Example: mask 0b101 fills channel 0, skips channel 1 and fills
     * channel 2. The compensated average is used only when interactive and when
     * averageCompensatedSpectrum returns true; otherwise the plain average is used.
     */
    private void prepareSpectra(int width) {
        int channels = targetCurve.channels();
        int deviceSampleRate = device.deviceInfo().samplerate;

        this.spectra = new Spectrum[device.deviceInfo().numSpeakers];

        int channel = 0;
        while (channels != 0) {
            if ((channels & (1 << channel)) != 0) {
                Spectrum spectrum = new Spectrum(deviceSampleRate, width);
                if (!interactive || !device.averageCompensatedSpectrum(channel, spectrum)) device.averageSpectrum(channel, spectrum);
                spectra[channel] = spectrum;
                channels &= ~(1 << channel);
            }
            ++channel;
        }
    }

    /**
     * Draws the label, a marker at the top edge of the plot above the selected point, and the
     * delete handle when it is shown.
     */
    private void drawLabel(Canvas canvas, RectF newPlotRect) {
        if (selectedPoint == -1) return;

        Paint paint = createLabelPaint();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float asc = -fontMetrics.top;
        float desc = fontMetrics.bottom;
        // offset equals (ascent - descent) / 2, so the text is centred vertically on
        // labelPosition.y. Example: ascent 10 and descent 3 put the baseline 3.5 px below the
        // centre.
        float offset = asc - (asc + desc) / 2;
        canvas.drawText(label, labelPosition.x, labelPosition.y + offset, paint);

        TargetCurve.Point point = targetCurve.getPoint(selectedPoint);
        float x = graph.mapper.frequencyToX(point.frequency());
        canvas.drawBitmap(pointBitmap, x - pointBitmap.getWidth() / 2, newPlotRect.top - pointBitmap.getHeight() / 2, paint);

        if (handleState != 0) {
            Bitmap bitmap = handleBitmaps[handleState != 2 ? 0 : 1];
            canvas.drawBitmap(bitmap, handleRect.centerX() - bitmap.getWidth() / 2, handleRect.centerY() - bitmap.getHeight() / 2, paint);
        }
    }

    /**
     * Chooses what a touch grabs, in this order: the nearest existing point within hitRadius, the
     * left curtain band, the right curtain band, a new point on the curve between the curtains,
     * and finally the delete handle.
     */
    private void onTouchDown(PointF pos) {
        FrequencyMapper mapper = graph.getMapper();
        
        LogUtil.LogTags.drcLogger.debug("touch " + pos.x + "  " + pos.y);

        if (!interactive) return;
        if (dragMode != 0) return;

        RectF newPlotRect = graph.getPlotRect();
        PointF newPos2 = new PointF(pos.x, pos.y);
        // Starting best distance; the hitRadius test does the real limiting.
        double d = 1000;
        
        int i = -1;
        for (int pointIndex = 0; pointIndex < targetCurve.numPoints(); pointIndex++) {
            TargetCurve.Point point = targetCurve.getPoint(pointIndex);
            float x = mapper.frequencyToX(point.frequency());
            float y = mapper.powerToY(point.power());
            float d2 = (float) Math.sqrt(Math.pow(pos.x - x, 2) + Math.pow(pos.y - y, 2));
            if (d2 < hitRadius && d2 < d) {
                newPos2.set(x, y);
                d = d2;
                i = pointIndex;
            }
        }
        if (i != -1) {
            LogUtil.LogTags.drcLogger.debug("begin drag of target point at " + i);
            dragMode = 1;
            selectedPoint = i;
            // Keeps the finger's offset from the point's centre so the point moves with the finger
            // rather than snapping to it.
            dragOffset.x = pos.x - newPos2.x;
            dragOffset.y = pos.y - newPos2.y;
            updateLabel();
            invalidate();
            return;
        } else {
            float x = mapper.frequencyToX(targetCurve.leftCurtain());
            // The grab band is curtainHandleWidth on each side of the curtain line and covers only
            // the plot's vertical range.
            if (x - curtainHandleWidth <= pos.x && pos.x <= x + curtainHandleWidth && newPlotRect.top <= pos.y && pos.y < newPlotRect.bottom) {
                LogUtil.LogTags.drcLogger.debug("Start left curtain moving");
                dragMode = 2;
                dragOffset.x = pos.x - x;
                dragOffset.y = 0;
                invalidate();
                return;
            } else {
                x = mapper.frequencyToX(targetCurve.rightCurtain());
                if (x - curtainHandleWidth <= pos.x && pos.x <= x + curtainHandleWidth && newPlotRect.top <= pos.y && pos.y < newPlotRect.bottom) {
                    LogUtil.LogTags.drcLogger.debug("Start right curtain moving");
                    dragMode = 3;
                    dragOffset.x = pos.x - x;
                    dragOffset.y = 0;
                    invalidate();
                    return;
                } else {
                    
                    
                    float frequency = mapper.xToFrequency(pos.x);
                    // New points are allowed only strictly between the curtains.
                    if (targetCurve.leftCurtain() >= frequency || frequency >= targetCurve.rightCurtain()) {
                        // out of bounds
                    } else {
                        Spectrum spectrum = createSpectrum(newPlotRect);
                        float power = interpolatePower(spectrum, frequency);
                        float y = mapper.powerToY(power);
                        
                        LogUtil.LogTags.drcLogger.debug("freq=" + frequency + "  power=" + power + "  y=" + y);

                        // The touch must lie within dragThreshold pixels above or below the curve
                        // at that frequency.
                        if (y - dragThreshold <= pos.y && pos.y < y + dragThreshold) {
                            float minX = targetCurve.leftCurtain();
                            float maxX = targetCurve.rightCurtain();
                            
                            // Finds the neighbouring frequencies around the touch, defaulting to
                            // the curtains. The early break treats points as sorted by ascending
                            // frequency.
                            for (int pointIndex = 0; pointIndex < targetCurve.numPoints(); pointIndex++) {
                                TargetCurve.Point point = targetCurve.getPoint(pointIndex);
                                if (point.frequency() > frequency) {
                                    maxX = point.frequency();
                                    break;
                                }
                                minX = point.frequency();
                            }

                            double ux1 = mapper.frequencyToX(minX);
                            float ux2 = mapper.frequencyToX(maxX);
                            // The gap must exceed two spacings so the new point can sit
                            // minPointSpacing away from both neighbours; at density 2 it must be
                            // wider than 64 px.
                            if (ux2 - ux1 > 2 * minPointSpacing) {
                            	LogUtil.LogTags.drcLogger.info("begin drag of new target point at " + i + "  " + frequency + "  " + power);
                                dragMode = 1;
                                // addPoint returns the index of the new point, which becomes the
                                // selection.
                                selectedPoint = targetCurve.addPoint(frequency, power);
                                dragOffset.x = 0;
                                // x offset is zero because the point was created at the touch
                                // frequency; the y offset is the touch's distance from the curve.
                                dragOffset.y = pos.y - y;
                                updateLabel();
                                invalidate();
                            }
                            // A touch near the curve ends here whether or not a point was added,
                            // so the handle check below is skipped.
                            return;
                        }
                    }

                    // Presses the handle only while a point is selected and the handle is shown;
                    // deletion happens on release.
                    if (selectedPoint >= 0 && handleState != 0 && handleRect.contains((int) pos.x, (int) pos.y)) {
                        handleState = 2;
                        invalidate();
                    }
                }
            }
        }
    }

    /**
     * Compound assignment truncates each scaled value back to int; for example, 16 at density
     * 2.625 becomes 42.
     */
    private void initResources() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        topMargin *= density;
        hitRadius *= density;
        dragThreshold *= density;
        minPointSpacing *= density;
        curtainHandleWidth *= density;
        labelPadding *= density;
        
        // load resources
        handleBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.dirac_dustbox_normal);
        handleBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.dirac_dustbox_highlighted);
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dirac_point_position);
    }

    /**
     * Positions are clamped to the plot, then the grab offset is removed before the active drag
     * mode is applied.
     */
    private void onTouchMove(PointF pos) {
        FrequencyMapper mapper = graph.getMapper();
    	LogUtil.LogTags.drcLogger.debug("move  " + pos.x + "  " + pos.y);
        pos = mapper.clampToBounds(pos);

        float frequency;
        float power;

        if (dragMode == 0) return;
        pos.x -= dragOffset.x;
        pos.y -= dragOffset.y;

        switch (dragMode) {
        case 1:
        	// if moving a point, we need to be aware of neighbour points so we cant be dragged through them
        	
            if (selectedPoint > 0) {
                float leftF = targetCurve.getPoint(selectedPoint - 1).frequency();
                float leftX = mapper.frequencyToX(leftF);
                pos.x = Math.max(pos.x, leftX + minPointSpacing);
            }
            if (selectedPoint < targetCurve.numPoints() - 1) {
                float rightF = targetCurve.getPoint(selectedPoint + 1).frequency();
                float rightX = mapper.frequencyToX(rightF);
                pos.x = Math.min(pos.x, rightX - minPointSpacing);
            }
        	
            frequency = mapper.xToFrequency(pos.x);
            // Power is capped at +20 dB, the top of the graph's value range; values below -20 are
            // only logged and still stored.
            power = Math.min(mapper.yToPower(pos.y), (float) 20);
            if (power < -20) {
            	LogUtil.LogTags.drcLogger.warn("unexpected");
            }
            targetCurve.setPoint(selectedPoint, frequency, power);
            updateLabel();
            break;
            
        case 2: {
            // Keeps the left curtain at least two handle widths left of the right curtain so their
            // grab bands never overlap.
            float x = mapper.frequencyToX(targetCurve.rightCurtain()) - 2 * curtainHandleWidth;
            frequency = Math.min(mapper.xToFrequency(pos.x), mapper.xToFrequency(x));
            // An unchanged value returns early and skips the redraw.
            if (frequency == targetCurve.leftCurtain()) return;
            targetCurve.setLeftCurtain(frequency);
            break;
        }
        case 3: {
            float x = mapper.frequencyToX(targetCurve.leftCurtain()) + 2 * curtainHandleWidth;
            frequency = Math.max(mapper.xToFrequency(pos.x), mapper.xToFrequency(x));
            if (frequency == targetCurve.rightCurtain()) return;
            targetCurve.setRightCurtain(frequency);
            break;
        }
        default:
            return;
        }
        invalidate();
    }

    /**
     * Text size is 10 scaled by density, and it is used both to measure and to draw the label.
     */
    private Paint createLabelPaint() {
        Paint labelPaint = new Paint();
        labelPaint.setTextSize(10 * density);
        labelPaint.setColor(ResourceUtils.getColor2(R.color.Text_082));
        return labelPaint;
    }

    /**
     * Ends any drag. If the handle was pressed, releasing inside it deletes the selected point and
     * clears the selection; releasing outside only returns the handle to its shown state.
     */
    private void onTouchUp(PointF pos) {
    	LogUtil.LogTags.drcLogger.debug("up    " + pos.x + "  " + pos.y);
    	
        if (dragMode != 0) {
            dragMode = 0;
            invalidate();
        }

        if (handleState == 2) {
            handleState = 1;
            if (handleRect.contains((int) pos.x, (int) pos.y)) {
                targetCurve.deletePoint(selectedPoint);
                selectedPoint = -1;
            }
            invalidate();
        }
    }

    /**
     * Same reset as onTouchUp, but a pressed handle never deletes a point.
     */
    private void cancelDrag() {
        if (dragMode != 0) {
            dragMode = 0;
            invalidate();
        }

        if (handleState == 2) {
            handleState = 1;
            invalidate();
        }
    }

    /**
     * Formats the label as, for example, "1000Hz  -3.50dB" and centres it over the point inside
     * the strip above the plot, clamped so it does not cross the left edge and leaves labelPadding
     * on the right for the handle.
     */
    private void updateLabel() {
        if (selectedPoint == -1) {
            handleState = 0;
            return;
        }
        RectF plotRect = graph.getPlotRect();
        RectF labelRect = new RectF(plotRect.left, plotRect.top - topMargin, plotRect.right, plotRect.top);

        TargetCurve.Point point = targetCurve.getPoint(selectedPoint);
        label = String.format("%dHz  %+.2fdB", (int) point.frequency(), point.power());

        Paint labelPaint = createLabelPaint();
        Rect bounds = new Rect();
        labelPaint.getTextBounds(label, 0, label.length(), bounds);
        float x = graph.getMapper().frequencyToX(point.frequency());

        // Midpoint of the strip, which is topMargin/2 above the plot top.
        float y = (labelRect.bottom + labelRect.top) / 2;
        labelPosition.x = x - bounds.width() / 2;
        if (labelPosition.x < labelRect.left) {
            labelPosition.x = labelRect.left;
        } else if (labelPosition.x + bounds.width() + labelPadding > labelRect.right) {
            labelPosition.x = labelRect.right - bounds.width() - labelPadding;
        }

        labelPosition.y = y;

        // The handle is offered only when more than two points exist, so a deletion never leaves
        // fewer than two.
        if (targetCurve.numPoints() > 2) {
            handleState = 1;
            handleRect.left = (int) (labelPosition.x + bounds.width());
            handleRect.top = (int) (y - labelPadding / 2);
            handleRect.right = handleRect.left + labelPadding;
            handleRect.bottom = handleRect.top + labelPadding;
        } else {
            handleState = 0;
        }
    }

    /**
     * Drops the cached spectra so the next onDraw rebuilds them from the device.
     */
    public void clearSpectra() {
        spectra = null;
        invalidate();
    }

	/**
	 * Clears the cached spectra, any drag and the selection, because point indices refer to the
	 * previous curve.
	 */
	public void setTargetCurve(TargetCurve targetCurve, int channelIndex) {
		this.targetCurve = targetCurve;
		this.channelIndex = channelIndex;
        spectra = null;
        dragMode = 0;
        selectedPoint = -1;
		invalidate();
	}

	/**
	 * Builds a graph spanning -30 to +20 dB at the device sample rate; the graph gets its bounds
	 * only in onLayout.
	 */
	public void setDevice(DiracFilterController device) {
		this.device = device;
		ValueRange valueRange = new ValueRange(-30, 20);
		graph = new DiracGraph(device.deviceInfo().samplerate, valueRange);
	}

	/**
	 * Turning interactivity off stops any drag, hides the handle and drops spectra so they are
	 * rebuilt without compensation.
	 */
	public void setInteractive(boolean interactive) {
		if (interactive != this.interactive) {
			this.interactive = interactive;
			if (!this.interactive) {
				dragMode = 0;
				handleState = 0;
				spectra = null;
			}
			invalidate();
		}
	}

	/**
	 * Draws nothing until graph, mapper and curve exist and the device state is 3 or 4.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (graph == null || graph.getMapper() == null) {
			return;
		}
		if (targetCurve == null) {
			return;
		}
		if (!(device.state() == 3
				|| device.state() == 4)) {
			return;
		}
		RectF newPlotRect = graph.getPlotRect();
        if (spectra == null || newPlotRect.width() != lastSize.getWidth() || newPlotRect.height() != lastSize.getHeight()) {
            // Spectra get at most 1000 bins regardless of plot width.
            int size = Math.min(1000, (int) newPlotRect.width());
            prepareSpectra(size);
            lastSize = new SizeF(newPlotRect.width(), newPlotRect.height());
        }
        graph.drawGrid(canvas);
        graph.drawFrequencyLabels(canvas);

		canvas.save();
		// The clip holds only for the spectra, highlight and crosshair; it is restored before the
		// curve, curtains and labels, which may draw outside the plot, including the label strip.
		canvas.clipRect(newPlotRect);
	
        // Same bit-mask walk as prepareSpectra, so every slot read here was filled there.
        int channels = targetCurve.channels();
        int channel = 0;
        while (channels != 0) {
            if ((channels & (1 << channel)) != 0) {
                graph.drawSpectrum(canvas, spectra[channel], DiracFormat.getSlotColor(channel, false));
                channels &= ~(1 << channel);
            }
            ++channel;
        }
        
        if (interactive) {
        	Spectrum highlightSpectrum = createSpectrum(newPlotRect);
        	graph.drawSpectrumHighlight(canvas, highlightSpectrum, channelIndex);
        	
        	if (dragMode == 1) {
        		TargetCurve.Point point = targetCurve.getPoint(selectedPoint);
        		graph.drawCrosshair(canvas, point.frequency(), point.power());
        	}
        	canvas.restore();
        	
        	graph.drawTargetCurve(canvas, targetCurve, channelIndex);
        	graph.drawCurtains(canvas, targetCurve.leftCurtain(), targetCurve.rightCurtain(), channelIndex);
        	graph.drawAllPowerLabels(canvas);
        	if (selectedPoint >= 0) {
        		drawLabel(canvas, newPlotRect);
        	}
        } else {
        	canvas.restore();
        }
	};

	/**
	 * The graph gets the whole view except a strip of topMargin at the top, which holds the point
	 * label.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if (graph != null) {
			RectF bounds = new RectF(0, topMargin, right - left, bottom - top);
			graph.layout(bounds, density);
		}
	}
	
	/**
	 * Always returns true so the view keeps receiving the move and up events of a gesture it
	 * started; other actions are ignored.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            onTouchDown(new PointF(event.getX(), event.getY()));
		    break;
		case MotionEvent.ACTION_MOVE:
            onTouchMove(new PointF(event.getX(), event.getY()));
			break;
		case MotionEvent.ACTION_UP:
            onTouchUp(new PointF(event.getX(), event.getY()));
		    break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

}
