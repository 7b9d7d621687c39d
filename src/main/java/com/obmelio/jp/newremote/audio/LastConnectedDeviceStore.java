/*
 * Saves and restores the cache's devices list with Java object serialization, under its own fixed
 * file name, through the Storable callbacks.
 */
package com.obmelio.jp.newremote.audio;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

class LastConnectedDeviceStore implements DeviceCache.Storable {
	LastConnectedDeviceStore(DeviceCache cache) {
		mCache = cache;
	}

	@Override
	public String getFileName() {
		return "serialize_last_connected_device.dat";
	}

	@Override
	public void readFrom(ObjectInputStream stream) {
		try {
			// A read or cast failure is swallowed and the assignment never runs, so devices keeps
			// its previous value.
			mCache.devices = (ArrayList) stream.readObject();

		} catch (Exception e) {
			// do nothing.
		}
	}

	@Override
	public void writeTo(ObjectOutputStream stream) {
		try {
			stream.writeObject(mCache.devices);
		} catch (Exception e) {
			// do nothing.
		}
	}

	private final DeviceCache mCache;
}
