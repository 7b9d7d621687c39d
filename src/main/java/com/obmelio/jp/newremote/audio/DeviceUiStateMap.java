/*
 * Lookup table from four-character device UI status codes to DeviceUi values, filled once in the
 * constructor.
 */
package com.obmelio.jp.newremote.audio;

import java.util.HashMap;

class DeviceUiStateMap extends HashMap<String, RemoteController.DeviceUi> {
	DeviceUiStateMap(RemoteController controller) {
		mController = controller;

		// Keys match only as exact strings, so for a code not listed here get returns null rather
		// than a default state.
		put("NM--", RemoteController.DeviceUi.DEVICE_UI_NORMAL);
		put("IS--", RemoteController.DeviceUi.DEVICE_UI_INITIAL_SETUP);
		put("SS--", RemoteController.DeviceUi.DEVICE_UI_SELECT_SOUND_CORR_SYSTEM);
		put("DRMM", RemoteController.DeviceUi.DEVICE_UI_DIRAC_MEASUREMENT);
		put("DRSP", RemoteController.DeviceUi.DEVICE_UI_DIRAC_SP_SETTING);
		put("DRCA", RemoteController.DeviceUi.DEVICE_UI_DIRAC_CANCELLED);
		put("DRCM", RemoteController.DeviceUi.DEVICE_UI_DIRAC_COMPLETED);
		put("DRPR", RemoteController.DeviceUi.DEVICE_UI_DIRAC_PROCESSING);
		put("MS--", RemoteController.DeviceUi.DEVICE_UI_OTHER_SOUND_CORR_SYSTEM);
	}

	private final RemoteController mController;
}
