/*
 * Works out AM and FM tuning steps and the band limits for a controller. create runs initialize,
 * which picks region defaults and lets the device's reported TunerSettings replace them.
 * applyResponse can change one step later from the FS parameter. getBounds prefers the device's
 * reported range. Otherwise it derives the limits from the region and the current AM step.
 */
package com.obmelio.jp.newremote.tuner;

import com.obmelio.jp.newremote.app.deviceinfo.TunerBand;
import com.obmelio.jp.newremote.app.deviceinfo.TunerSettings;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.discovery.Device.Region2;
import com.obmelio.jp.newremote.audio.discovery.message.MessageParameters;
import com.obmelio.jp.newremote.audio.discovery.message.MessageParameters.Key;

public class FrequencyRange {
	private int amStep;
	private int fmStep;
	private RemoteController device;

	private FrequencyRange(RemoteController device) {
		this.device = device;
	}

	public static FrequencyRange create(RemoteController device) {
		FrequencyRange result = new FrequencyRange(device);
		result.initialize();

		return result;
	}

	public final int getAmStep() {
		return amStep;
	}

	/**
	 * A range reported by the device wins. Otherwise, AM step 1 gives 522–1710 and step 9 gives
	 * 522–1629 in Japan, 522–1611 elsewhere. Any other step, such as 10, gives 530–1710.
	 */
	public final Bounds getBounds(TunerBand band) {
		TunerSettings settings = device.getDeviceInfo()
				.getTunerSettings(band);
		if(settings != null) {
			return settings.getRange();
		}
		
		switch (band) {
			case AM:
				switch (amStep) {
					case 1:
						return Bounds.of(522, 1710);
					case 9:
						return Bounds.of(522,
								device.getDeviceInfo().getRegion() == Region2.JAPAN ? 1629
										: 1611);
					default:
						return Bounds.of(530, 1710);
				}
	
			case FM:
				if (device.getDeviceInfo().getRegion() == Region2.JAPAN) {
					return Bounds.of(76000, 90000);
				} else if (device.getDeviceInfo().getRegion() == Region2.NORTH_AMERICA) {
					return Bounds.of(87500, 108000);
				} else if (device.getDeviceInfo().getRegion() == Region2.TAWAN) {}
	
				// Every region other than Japan and North America falls through to this range.
				return Bounds.of(87500, 108000);
	
			case XM:
				return Bounds.of(0, 255);
	
			// Bands without a known range get the empty bounds 0–0.
			default:
				return Bounds.of(0, 0);
		}
	}
	
	

	public final int getFmStep() {
		return fmStep;
	}
	
	/**
	 * In North America or TAWAN, the FS value sets the FM step: "010" to 200, "009" to 100. In
	 * other regions it sets the AM step to 10 or 9. Any other value is ignored.
	 */
	public final void applyResponse(MessageParameters response) {
		if(response == null) return;
		
		String fs = response.get(Key.FS);
		
		if(fs == null) return;
		
		if (fs.equals("010")) {
			if (device.getDeviceInfo().getRegion() == Region2.NORTH_AMERICA 
					|| device.getDeviceInfo().getRegion() == Region2.TAWAN) {
				fmStep = 200;
			} else {
				amStep = 10;
			}
		} else if (fs.equals("009")) {
			if (device.getDeviceInfo().getRegion() == Region2.NORTH_AMERICA 
					|| device.getDeviceInfo().getRegion() == Region2.TAWAN) {
				fmStep = 100;
			} else {
				amStep = 9;
			}
		}
		
	}
	
	

	public final void initialize() {

		// In Japan the defaults are 9 and 100, so getBounds gives 522–1629 for AM. Elsewhere they
		// are 1 and 50, giving 522–1710.
		switch (device.getDeviceInfo().getRegion()) {
			case JAPAN:
				amStep = 9;
				fmStep = 100;
				break;
	
			default:
				amStep = 1;
				fmStep = 50;
		}

		
		// Steps reported by the device replace the regional defaults, each band on its own.
		TunerSettings tunerSetting = device.getDeviceInfo()
				.getTunerSettings(TunerBand.FM);
		if(tunerSetting != null) {
			fmStep = tunerSetting.getStep();
		}
		
		tunerSetting = device.getDeviceInfo()
				.getTunerSettings(TunerBand.AM);
		if(tunerSetting != null) {
			amStep = tunerSetting.getStep();
		}


	}

	/**
	 * Tuner range with lower and upper bounds.
	 */
	public static class Bounds {
		/**
		 * Bounds are inclusive only by convention of the callers; this class just holds the two
		 * numbers.
		 */
		private final int low;
		private final int high;

		private Bounds(int low, int high) {
			this.low = low;
			this.high = high;
		}

		public static Bounds of(int low, int high) {
			return new Bounds(low, high);
		}

		public int getHigh() {
			return high;
		}

		public int getLow() {
			return low;
		}

	}
}
