/*
 * Tracks a device's firmware update from its response values and publishes each step as an
 * immutable UpdateStatus snapshot. handleResponse maps each recognised value to a new status and
 * then fires a FW_UPDATE change on the controller. cancel and finish do the same for the local end
 * of the sequence. The state field keeps the last requested update kind, which later snapshots
 * carry as their previous state. Zones are disabled on a forced update, and when an update,
 * success or error status first appears.
 */
package com.obmelio.jp.newremote.audio.firmware;

import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;

import java.io.CharConversionException;

public class FirmwareUpdater {
	/**
	 * Set only to REQUEST_UPDATE or FORCE_UPDATE by responses, or back to NON by reset; the other
	 * statuses copy it as their previous state.
	 */
	private UpdateState state;
	private UpdateStatus status;
	private final RemoteController device;
	private boolean updating = false;

	public enum UpdateState {
		NON, REQUEST_UPDATE, FORCE_UPDATE, UPDATING, SUCCESS, ERROR, FINISH_SEQUENCE, CANCEL_SEQUENCE;
	}

	public FirmwareUpdater(RemoteController device) {
		this.state = UpdateState.NON;
		this.status = new UpdateStatus(UpdateState.NON, UpdateState.NON, 0, null);
		this.device = device;
	}

	public static class UpdateStatus {
		private final UpdateState state;
		private final UpdateState previousState;
		private final int progress;
		private final String detail;

		public UpdateStatus(UpdateState state, UpdateState previousState,
				int progress, String detail) {
			this.state = state;
			this.previousState = previousState;
			this.progress = progress;
			this.detail = detail;
		}

		public String getDetail() {
			return detail;
		}

		/**
		 * True for the states where the user can still act: idle, an update offer, a forced
		 * update, or a cancelled sequence.
		 */
		public boolean isActionable() {
			switch (state) {
				case NON:
				case REQUEST_UPDATE:
				case FORCE_UPDATE:
				case CANCEL_SEQUENCE:
					return true;
				default:
					return false;
			}
		}

		public int getProgress() {
			return progress;
		}

		public UpdateState getState() {
			return state;
		}

		public UpdateState getPreviousState() {
			return previousState;
		}
	}

	/**
	 * Zone ids are built from positions 0 up to the zone count, so this assumes the zones are
	 * indexed contiguously from zero.
	 */
	private void clearZones() {
		for (int i = 0; i < device.getZones().size(); i++) {
			device.getZoneById(Zone.fromIndex(i)).setEnabled(false);
		}
	}

	public final void cancel() {
		// Cancelling sets the updating flag just as finish does; only reset and startNetUpdate
		// clear it.
		updating = true;
		this.status = new UpdateStatus(UpdateState.CANCEL_SEQUENCE,
				state, 0, null);
		device.notifyChange(RemoteController.Change.FW_UPDATE);
	}

	/**
	 * Returns false for an unrecognised value, a malformed progress number, or a value too short
	 * to slice. In those cases the status is unchanged and no change is fired.
	 */
	public boolean handleResponse(ResponseValue value) {
		try {
			String val = value.toString();
			// Kept so that zones are cleared only on entering the UPDATING, SUCCESS or ERROR
			// state, not on each repeated response.
			UpdateStatus oldStatus = status;

			if ("00".equals(val)
					|| "FF".equals(val)) {
				// This resets the status only; state keeps its last requested kind.
				status = new UpdateStatus(UpdateState.NON, UpdateState.NON, 0, null);
			} else if ("01".equals(val)) {
				// state is set first, so this snapshot's previous state equals its own state.
				state = UpdateState.REQUEST_UPDATE;
				status = new UpdateStatus(UpdateState.REQUEST_UPDATE, state, 0,null);
			} else if ("02".equals(val)) {
				state = UpdateState.FORCE_UPDATE;
				status = new UpdateStatus(UpdateState.FORCE_UPDATE, state, 0, null);
				clearZones();
			} else if ("CMP".equals(val)) {
				status = new UpdateStatus(UpdateState.SUCCESS, state, 0, null);

				if (oldStatus == null
						|| oldStatus.getState() != status.getState()) {
					clearZones();
				}
			} else if ("D".equals(val.substring(0, 1))) {
				// updating
				String num = val.substring(1);

				try {
					// This form reports updating without a number, so progress stays 0.
					if ("xx-xx".equals(num)) {
						status = new UpdateStatus(UpdateState.UPDATING, state, 0, null);
					} else {
						// For a value such as "D01-50", number is "01". A bare "D" throws at this
						// slice and returns false through the outer catch.
						String number = val.substring(1, 3);
						int progress = value.parseInt(4, 2);

						status = new UpdateStatus(UpdateState.UPDATING, state, progress, number);
					}

					if (oldStatus == null
							|| oldStatus.getState() != status.getState()) {
						clearZones();
					}
				} catch (CharConversionException e) {
					return false;
				}
			} else if ("E".equals(val.substring(0, 1))) {
				// error
				String code = val.substring(1);

				status = new UpdateStatus(UpdateState.ERROR, state,
						0, code);

				if (oldStatus == null
						|| oldStatus.getState() != status.getState()) {
					clearZones();
				}
			} else {
				return false;
			}

			device.notifyChange(RemoteController.Change.FW_UPDATE);
			return true;
		} catch (StringIndexOutOfBoundsException e) {
			return false;
		}
	}

	public final void finish() {
		updating = true;
		status = new UpdateStatus(UpdateState.FINISH_SEQUENCE,
				state, 0, null);
		device.notifyChange(RemoteController.Change.FW_UPDATE);
		// After finishing, this controller's main zone becomes the active device.
		DeviceManager.getInstance().setActiveDevice(device.getMainZone());
	}

	public final UpdateStatus getStatus() {
		return status;
	}

	public final boolean isUpdating() {
		return updating;
	}

	public final void reset() {
		status = new UpdateStatus(UpdateState.NON, UpdateState.NON, 0, null);
		state = UpdateState.NON;
		updating = false;
	}

	public final void startNetUpdate() {
		// Clears the flag before asking the device to update from the network.
		updating = false;

		device.sendCommandWithValue(MessageType.UPD, "NET");
	}
}
