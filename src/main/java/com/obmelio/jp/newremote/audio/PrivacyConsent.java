/*
 * Tracks a device's privacy-policy consent: which providers (OBMELIO, SUE, GOOGLE) are enabled, as
 * a bit set that is parsed from PPS replies and sent back with PPS commands through the
 * RemoteController. The constructor starts the bits at 0 when any firmware-year policy applies to
 * the device and at 255 otherwise. Separate flags record whether a decision, a send or a finish is
 * pending, and reset clears them all. policyBits changes only at construction and in PPS parsing.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.List;

public final class PrivacyConsent {
	private RemoteController device;
	private boolean configured;
	private boolean finishPending;
	private boolean sendPending;
	/**
	 * Null means no decision yet; initPolicyIfNeeded fills it only while it is null, and reset
	 * returns it to null.
	 */
	private Boolean privacyPolicy;
	private int policyBits;

	public PrivacyConsent(final RemoteController value) {
		this.device = value;
		reset();
		boolean fy18Enabled = isFyPolicyApplicable(FirmwareYear.FY18, value);
		boolean fy19Enabled = isFyPolicyApplicable(FirmwareYear.FY19, value);
		this.policyBits = (fy18Enabled || fy19Enabled) ? 0 : 255;
	}

	/**
	 * The services listed here return false; every other service type is eligible.
	 */
	public static boolean isSourceEligible(final ServiceType service) {
		switch (service) {
			case DLNA:
			case HOME_MEDIA:
			case FIRE_CONNECT:
			case FLARE_CONNECT:
			case PLAY_QUEUE:
			case USB_FRONT:
			case USB_REAR:
				return false;
			case BLUETOOTH:
				return false;
			case THIS_DEVICE:
				return false;
			case AIRPLAY:
				return false;
			case AIRPLAY2:
				return false;
			case PLAY_FI:
				return false;
			default: {
				return true;
			}
		}
	}

	/**
	 * With no device info the result is false. FY18 needs a pre-2019 model that supports the
	 * policy, FY19 needs a 2019 or later model, and ALL accepts either.
	 */
	public static boolean isFyPolicyApplicable(final FirmwareYear fw, final RemoteController device) {
		boolean result = false;
		DeviceBrands info;

		if ((info = device.getDeviceInfo()) == null) {
			result = false;
		} else {
			switch (fw) {
				case FY18: {
					if ((device.getDeviceInfo().getModelYear() < 2019) && (device.getDeviceInfo().supportsPrivacyPolicy())) {
						result = true;
					}
					break;
				}
				case FY19: {
					result = device.getDeviceInfo().getModelYear() >= 2019;
					break;
				}
				default: {
					result = ((device.getDeviceInfo().getModelYear() < 2019) && (device.getDeviceInfo().supportsPrivacyPolicy()) || (device.getDeviceInfo().getModelYear() >= 2019));
				}
			}
		}
		return result;
	}

	/**
	 * Replies shorter than three characters are left unhandled. Position 0 maps to OBMELIO (bit
	 * 1), position 1 to GOOGLE (bit 2) and position 2 to SUE (bit 4); for example, "110" gives 1|2
	 * = 3. "N/A" sets 255 without a change notification, while any other string notifies even when
	 * the bits are unchanged.
	 */
	private boolean parsePolicyString(final Message message) {
		boolean handled = true;
		String value = message.getValue().toString();

		if (value.length() < 3) {
			handled = false;
		} else {
			if (value.equals("N/A")) {
				this.policyBits = 255;
			} else {
				int bitValue = 0;

				if (value.charAt(0) == '1') {
					bitValue |= ProviderFlag.OBMELIO.getBit();
				}
				if (value.charAt(2) == '1') {
					bitValue |= ProviderFlag.SUE.getBit();
				}
				if (value.charAt(1) == '1') {
					bitValue |= ProviderFlag.GOOGLE.getBit();
				}

				if (bitValue != this.policyBits) {
					this.policyBits = bitValue;
				}

				device.notifyChange(RemoteController.Change.GC4A_PRIVACY_POLICY);
			}
		}

		return handled;
	}

	public void clearPolicyDecision() {
		// Sets false rather than null, so initPolicyIfNeeded leaves it alone until reset.
		this.privacyPolicy = false;
	}

	public void applyProvider(final ProviderFlag provider, final boolean value) {
		if (!value) {
			return;
		}

		// Commands are cumulative: each provider sends its own string and the strings of the
		// providers before it. Each string has a single '1' at the position parsePolicyString maps
		// to that provider. COMPLETE and MASK send nothing.
		switch(provider) {
			case OBMELIO: {
				this.device.sendCommandWithValue(MessageType.PPS, "100");
				break;
			}
			case SUE: {
				this.device.sendCommandWithValue(MessageType.PPS, "100");
				this.device.sendCommandWithValue(MessageType.PPS, "001");
				break;
			}
			case GOOGLE: {
				this.device.sendCommandWithValue(MessageType.PPS, "100");
				this.device.sendCommandWithValue(MessageType.PPS, "001");
				this.device.sendCommandWithValue(MessageType.PPS, "010");
				break;
			}
			default: {

			}
		}
	}

	public void addPpsProvider(final List<MessageType> types) {
		if (isFyPolicyApplicable(FirmwareYear.ALL, device)) {
			types.add(MessageType.PPS);
		}
	}

	public boolean isProviderEnabled(final ProviderFlag flag) {
		final int mask = flag.getBit();
		return (this.policyBits & mask) != 0;
	}

	public boolean handlePpsResponse(final Message message) {
		boolean handled = true;

		switch (message.getType()) {
			case PPS: {
				handled = parsePolicyString(message);
				break;
			}
			default: {
				handled = false;
			}
		}

		return handled;
	}

	public void clearSendPending() {
		this.sendPending = false;
	}

	/**
	 * Returns the first provider, in OBMELIO, SUE, GOOGLE order, whose bit is clear. Example: bits
	 * 3 have OBMELIO set and SUE (4) clear, so SUE is returned; 7 or 255 give COMPLETE.
	 */
	public ProviderFlag getActiveProvider() {
		final ProviderFlag obmelio = ProviderFlag.OBMELIO;

		if ((this.policyBits & obmelio.getBit()) == 0) {
			return obmelio;
		}

		final ProviderFlag sue = ProviderFlag.SUE;

		if ((this.policyBits & sue.getBit()) == 0) {
			return sue;
		}

		final ProviderFlag google = ProviderFlag.GOOGLE;

		if ((this.policyBits & google.getBit()) == 0) {
			return google;
		}

		return ProviderFlag.COMPLETE;
	}

	public void reset() {
		this.sendPending = false;
		this.configured = false;
		this.finishPending = false;
		this.privacyPolicy = null;
	}

	public boolean isPolicyAccepted() {
		return ((this.privacyPolicy != null) && (this.privacyPolicy));
	}

	public boolean isSendPending() {
		return this.sendPending;
	}

	public boolean isFinishPending() {
		return this.finishPending;
	}

	public boolean isConfigured() {
		return this.configured;
	}

	public void initPolicyIfNeeded() {
		if (this.privacyPolicy == null) {
			// Only a bit set of exactly 7 gives false; 255 and any partial set give true.
			this.privacyPolicy = (this.policyBits != ProviderFlag.MASK.getBit());
		}
	}

	public void markSendPending() {
		this.sendPending = true;
	}

	public void markFinishPending() {
		this.finishPending = true;
	}

	public void markConfigured() {
		this.configured = true;
	}

	public enum FirmwareYear {
		ALL,
		FY18,
		FY19
	}

	public enum ProviderFlag {
		OBMELIO(1, 1),
		SUE(4, 2),
		GOOGLE(2, 3),
		/**
		 * COMPLETE has bit 0, so isProviderEnabled(COMPLETE) is always false; MASK covers all
		 * three provider bits.
		 */
		COMPLETE(0, 255),
		MASK(7, 255);

		private final int bit;
		private final int value;

		private ProviderFlag(final int bit, final int value) {
			this.bit = bit;
			this.value = value;
		}

		public int getBit() {
			return bit;
		}

		public int getValue() {
			return value;
		}
	}
}
