/*
 * Persists the cache's recentDevices list with Java serialization under its own file name, in the
 * same way as the connected-devices store.
 */
package com.obmelio.jp.newremote.audio;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

class LastSelectedDeviceStore implements DeviceCache.Storable {
	LastSelectedDeviceStore(DeviceCache cache) {
		mCache = cache;
	}

	@Override
	public String getFileName() {
		return "serialize_last_selected_device.dat";
	}

	@Override
	public void readFrom(ObjectInputStream stream) {
		try {
			// If reading or casting fails, the exception is dropped and recentDevices keeps
			// whatever it held before.
			mCache.recentDevices = (ArrayList) stream.readObject();

		} catch (Exception e) {
			// do nothing.
		}
	}

	@Override
	public void writeTo(ObjectOutputStream stream) {
		try {
			stream.writeObject(mCache.recentDevices);
		} catch (Exception e) {
			// do nothing.
		}
	}

	private final DeviceCache mCache;
}
