/*
 * Holds an editable target curve: a list of (frequency, power) points kept in ascending frequency
 * order, a channel bitmask, two curtain bounds and a sample rate. Edits to points, channels or
 * curtains call setIsModified, which notifies the single observer only when the flag flips.
 * toSpectrum builds a Spectrum from the points and caches it. Point inserts and deletes drop that
 * cache, while setPoint patches it in place. frequencyToPoint and pointToFrequency map between
 * frequencies and integer positions by scaling log10 of the frequency against log10 of half the
 * sample rate.
 */
package com.obmelio.jp.dirac;

import java.util.ArrayList;

public class TargetCurve
{
    // member types
    public static class Point
    {
        public float frequency(){
            return _frequency;
        }
        public float power(){
            return _power;
        }
        public Point(){
        }
        public Point(float f, float p){
            _frequency = f;
            _power = p;
        }
        // accessable by TargetCurve
        void setFrequency(float frequency){
            _frequency = frequency;
        }
        void setPower(float power){
            _power = power;
        }
        // members
        private float   _frequency;
        private float   _power;
    }

    public interface IObserver
    {
        void modifyChanged();
    }

    // methods
    public TargetCurve(int fs){
        _fs = fs;
        // Example: fs 48000 gives log10(24000), about 4.38, which is the divisor for the log-axis
        // mappings below.
        _niquistLog = Math.log10(fs / 2.0);
    }

    /**
     * Copies each point into a new Point, so editing the copy leaves rhs untouched; the observer
     * and cached spectrum are not copied, so the copy starts with neither.
     */
    public TargetCurve(TargetCurve rhs){
        _name = rhs.name();
        for(Point p : rhs._points){
            _points.add(new Point(p.frequency(), p.power()));
        }
        _fs = rhs._fs;
        _niquistLog = rhs._niquistLog;
        _channels = rhs._channels;
        _leftCurtain = rhs._leftCurtain;
        _rightCurtain = rhs._rightCurtain;
        _isModified = rhs._isModified;
    }

    public void addAllChannels(int numChannels){
        // Sets the low numChannels bits: 3 gives 0b111.
        setChannels((1 << numChannels) - 1);
    }

    public void addChannel(int channel){
        setChannels(_channels | (1 << channel));
    }

    /**
     * Picks the index by scanning for the first point above the new frequency while the previous
     * one is below it. With points 20, 1000, 20000, adding 500 breaks at i = 1, and adding 30000
     * runs off the end and appends at 3. It throws if the frequency comes within 1 Hz of any point
     * scanned before the break. Returns the index used.
     */
    public int addPoint(float frequency, float power){
        float f = 0;
        int i;
        for(i = 0; i < _points.size(); ++i){
            Point p = _points.get(i);
            if(Math.abs(frequency - p.frequency()) < 1)
                throw new IllegalArgumentException("invald frequency");
            if((f < frequency) && (frequency < p.frequency()))
                break;
            f = p.frequency();
        }
        addPoint(i, frequency, power);
        return i;
    }

    /**
     * On an empty list any frequency is accepted. Inserting drops the cached spectrum because its
     * arrays are sized to the point count.
     */
    public void addPoint(int index, float frequency, float power){
        if(_points.size() > 0){
            if(0 < index && frequency <= _points.get(index - 1).frequency())
                throw new IllegalArgumentException("Invalid frequency");
            if(index < _points.size() - 1 && frequency >= _points.get(index).frequency())
                throw new IllegalArgumentException("Invalid frequency");
            if(index >= _points.size() && frequency <= _points.get(_points.size() - 1).frequency())
                throw new IllegalArgumentException("Invalid frequency");
        }
        _points.add(index, new Point(frequency, power));
        _spectrum = null;
        setIsModified(true);
    }

    /**
     * Returns the bit number of the chindex-th set bit, counting from 0. With channels 0b1010,
     * chindex 0 gives 1 and chindex 1 gives 3. Returns -1 when fewer bits are set.
     */
    public int channelAt(int chindex){
        int chcount = 0, mask = _channels, ch = 0;
        while(mask != 0) {
            if((mask & 0x01) != 0){
                if(chcount == chindex)
                    return ch;
                ++chcount;
            }
            mask >>= 1;
            ++ch;
        }
        return -1;
    }

    public int channels(){
        return _channels;
    }

    public void deletePoint(int index){
        // Keeps at least two points, the minimum toSpectrum needs.
        if(_points.size() <= 2) throw new UnsupportedOperationException("At least two points are required");
        _points.remove(index);
        _spectrum = null;
        setIsModified(true);
    }

    public void effectiveSpectrum(Spectrum targetOn, Spectrum resultSpectrum){
        effectiveSpectrum(targetOn, resultSpectrum, 0);
    }

    /**
     * Goes through toSpectrum, so it throws when the curve has fewer than two points; the
     * two-argument form passes interpolateType 0.
     */
    public void effectiveSpectrum(Spectrum targetOn, Spectrum resultSpectrum, int interpolateType){
        Dsp.effectiveTarget(targetOn, this.toSpectrum(), resultSpectrum, leftCurtain(), rightCurtain(), interpolateType);
    }

    public Point firstPoint(){
        return getPoint(0);
    }

    /**
     * Positions 0 to cent span 1 Hz up to the Nyquist frequency on a log axis. At fs 48000 and
     * cent 100, 1000 Hz gives 3 * 100 / 4.38 = 68.49, and adding 0.5 then truncating yields 68.
     */
    public int frequencyToPoint(float frequency, int cent){
        double f = Math.log10(frequency);
        return (int)(f * cent / _niquistLog + 0.5);
    }

    public Point getPoint(int index){
        return _points.get(index);
    }

    public void interpolate(Spectrum spectrum){
        Dsp.interpolate(spectrum, toSpectrum());
    }

    public boolean isModified(){
        return _isModified;
    }

    public Point lastPoint(){
        return getPoint(numPoints() - 1);
    }

    public float leftCurtain(){
        return _leftCurtain;
    }

    public String name(){
        return _name;
    }

    /**
     * Counts set bits: 0b1010 gives 2.
     */
    public int numChannels(){
        int numChannels = 0;
        for(int v = _channels; v != 0; v >>= 1)
            numChannels += (v & 0x01);
        return numChannels;
    }

    public int numPoints(){
        return _points.size();
    }

    public IObserver observer(){
        return _observer;
    }

    /**
     * Inverse of frequencyToPoint: x 68 with cent 100 gives 10^(0.68 * 4.38), about 951 Hz, so a
     * round trip lands near the input but not exactly on it.
     */
    public float pointToFrequency(int x, int cent){
        return (float)Math.pow(10.0, (double)x / cent * _niquistLog);
    }

    public void removeChannel(int channel){
        setChannels(_channels & ~(1 << channel));
    }

    public float rightCurtain(){
        return _rightCurtain;
    }

    public int samplerate(){
        return _fs;
    }

    public void setChannels(int channels){
        if(channels != _channels){
            _channels = channels;
            setIsModified(true);
        }
    }

    /**
     * Calls the observer synchronously, and only when the flag actually changes. Many edits in a
     * row produce one callback, and resetting to false also notifies.
     */
    public void setIsModified(boolean value){
        if(value != _isModified){
            _isModified = value;
            if(_observer != null)
                _observer.modifyChanged();
        }
    }

    public void setLeftCurtain(float value){
        if(value != _leftCurtain){
            _leftCurtain = value;
            setIsModified(true);
        }
    }

    public void setName(String name){
        _name = name;
    }

    public void setObserver(IObserver observer){
        _observer = observer;
    }

    public void setPoint(int index, float frequency, float power){
        // The neighbour checks keep frequencies strictly ascending. The cached spectrum is patched
        // in place rather than dropped because the point count does not change.
        Point p = _points.get(index);
        if ((index > 0 && frequency <= _points.get(index - 1).frequency()) ||
            (index < _points.size() - 1 && frequency >= _points.get(index + 1).frequency()))
        { throw new IllegalArgumentException("Invalid frequency"); }
        p.setFrequency(frequency);
        p.setPower(power);
        setIsModified(true);
        if(_spectrum != null){
            _spectrum.frequencies[index] = frequency;
            _spectrum.power[index] = power;
        }
    }

    public void setRightCurtain(float value){
        if(value != _rightCurtain){
            _rightCurtain = value;
            setIsModified(true);
        }
    }

    public Spectrum toSpectrum(){
        // Builds the Spectrum once and returns the same cached object on later calls, so a caller
        // that changes it changes the cache.
        if(_points.size() < 2) throw new UnsupportedOperationException("At least two points are required");
        if(_spectrum == null){
            _spectrum = new Spectrum(_fs, _points.size());
            for(int i = 0; i < _points.size(); ++i){
                _spectrum.frequencies[i] = _points.get(i).frequency();
                _spectrum.power[i] = _points.get(i).power();
            }
        }
        return _spectrum;
    }

    // members
    private String          _name = "";
    private ArrayList<Point> _points = new ArrayList<Point>();
    private Spectrum            _spectrum = null;
    private boolean             _isModified = false;
    private int                 _channels;			//!< targetcurve on/off for each channels.
    private float				_leftCurtain;			//!< left edge of the effective target.
    private float				_rightCurtain;		//!< right edge of the effective target.
    private int					_fs;
    private double				_niquistLog;
    private IObserver           _observer = null;
}
