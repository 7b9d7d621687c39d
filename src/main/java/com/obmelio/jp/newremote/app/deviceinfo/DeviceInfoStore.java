/*
 * Saves a description of the connected device in a private shared-preferences file and reads it
 * back. buildDescription turns a RemoteController's device info into an immutable
 * DeviceDescription through DeviceDescriptionBuilder. savePrefs writes each of its nine fields
 * under the StoreKeys names. loadDescription rebuilds a description from those keys, with a
 * default for each key, and clearPrefs removes the same nine keys. Save, load and clear must all
 * use the same key set, so a new field needs a matching put, get and remove.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmelio.jp.newremote.audio.RemoteController;

/**
 * 自機情報の保存を行う
 */
public class DeviceInfoStore {

	/**
	 * Immutable snapshot of the values written to or read from the preferences; its fields are
	 * package-private and are set only from a builder.
	 */
	public static class DeviceDescription {

		final String modelName;
		final String ipAddress;
		final String udn;
		final String manufacturer;
		final String friendlyName;
		final String presentationUrl;
		final int ipRemoteReady;
		final int ipRemotePort;
		final String initNaviReady;

		DeviceDescription(DeviceDescriptionBuilder builder) {

			modelName = builder.modelName;
			manufacturer = builder.manufacturer;
			friendlyName = builder.friendlyName;
			presentationUrl = builder.presentationUrl;
			udn = builder.udn;
			ipAddress = builder.ipAddress;

			ipRemoteReady = builder.ipRemoteReady;
			ipRemotePort = builder.ipRemotePort;
			initNaviReady = builder.initNaviReady;
		}
	}

	/**
	 * Mutable collector for DeviceDescription. Each setter returns this so calls can be chained.
	 * build copies the current values, so later setter calls do not change a description that was
	 * already built.
	 */
	public static class DeviceDescriptionBuilder {

		String modelName;
		String ipAddress;
		String udn;
		String manufacturer;
		String friendlyName;
		String presentationUrl;
		int ipRemoteReady;
		int ipRemotePort;
		String initNaviReady;

		final DeviceDescription build() {
			return new DeviceDescription(this);
		}

		final DeviceDescriptionBuilder setIpRemotePort(int value) {
			ipRemotePort = value;
			return this;
		}

		final DeviceDescriptionBuilder setFriendlyName(String value) {
			friendlyName = value;
			return this;
		}

		final DeviceDescriptionBuilder setIpRemoteReady(int value) {
			ipRemoteReady = value;
			return this;
		}

		final DeviceDescriptionBuilder setInitNaviReady(String value) {
			initNaviReady = value;
			return this;
		}

		final DeviceDescriptionBuilder setIpAddress(String value) {
			ipAddress = value;
			return this;
		}

		final DeviceDescriptionBuilder setManufacturer(String value) {
			manufacturer = value;
			return this;
		}

		final DeviceDescriptionBuilder setModelName(String value) {
			modelName = value;
			return this;
		}

		final DeviceDescriptionBuilder setPresentationUrl(String value) {
			presentationUrl = value;
			return this;
		}

		final DeviceDescriptionBuilder setUdn(String value) {
			udn = value;
			return this;
		}
	}

	/**
	 * Reads everything from the live controller, so its device info must be available. A null or
	 * empty friendly name falls back to the model name: friendly name "" with model "X1" gives
	 * "X1". The manufacturer, presentation URL, ready flag (1) and init-navi value ("") are fixed
	 * here rather than taken from the device.
	 */
	public static DeviceDescription buildDescription(RemoteController controller) {

		String friendlyName = controller.getDeviceInfo().getFriendlyName();
		friendlyName = (friendlyName == null || friendlyName.equals("") ? controller.getDeviceInfo().getModelName() : friendlyName);

		final DeviceDescriptionBuilder builder = new DeviceDescriptionBuilder();
		builder.setModelName(controller.getDeviceInfo().getModelName());
		builder.setIpAddress(controller.getDeviceInfo().getIpAddress());
		builder.setUdn(buildUuid(controller));
		builder.setManufacturer("Example Audio Ltd.");
		builder.setFriendlyName(friendlyName);
		builder.setPresentationUrl("");
		builder.setIpRemoteReady(1);
		builder.setIpRemotePort(controller.getDevice().getPort());
		builder.setInitNaviReady("");

		return builder.build();
	}

	/**
	 * Missing keys give null strings, ready flag 0, port 60128 and an empty init-navi string, so
	 * after clearPrefs this returns a description made only of those defaults.
	 */
	public static DeviceDescription loadDescription(Context context) {
		final SharedPreferences pref = getPrefs(context);

		final DeviceDescriptionBuilder builder = new DeviceDescriptionBuilder();

		builder.setModelName(pref.getString(StoreKeys.PREF_MODELNAME, null));
		builder.setIpAddress(pref.getString(StoreKeys.PREF_IPADDRESS, null));
		builder.setUdn(pref.getString(StoreKeys.PREF_UDN, null));
		builder.setManufacturer(pref.getString(StoreKeys.PREF_MANUFACTURE, null));
		builder.setFriendlyName(pref.getString(StoreKeys.PREF_FRIENDLYNAME, null));
		builder.setPresentationUrl(pref.getString(StoreKeys.PREF_PRESENTATIONURL, null));
		builder.setIpRemoteReady(pref.getInt(StoreKeys.PREF_IPREMOTE_READY, 0));
		builder.setIpRemotePort(pref.getInt(StoreKeys.PREF_IPREMOTE_PORT, 60128));
		builder.setInitNaviReady(pref.getString(StoreKeys.PREF_INITNAVI_READY, ""));

		return builder.build();
	}

	public static void savePrefs(Context context, RemoteController controller) {
		final DeviceDescription description = buildDescription(controller);
		final SharedPreferences prefs = getPrefs(context);
		// commit writes synchronously before returning; its boolean result is ignored here.
		prefs.edit()
				.putString(StoreKeys.PREF_MODELNAME, description.modelName)
				.putString(StoreKeys.PREF_IPADDRESS, description.ipAddress)
				.putString(StoreKeys.PREF_UDN, description.udn)
				.putString(StoreKeys.PREF_MANUFACTURE, description.manufacturer)
				.putString(StoreKeys.PREF_FRIENDLYNAME, description.friendlyName)
				.putString(StoreKeys.PREF_PRESENTATIONURL, description.presentationUrl)
				.putInt(StoreKeys.PREF_IPREMOTE_READY, description.ipRemoteReady)
				.putInt(StoreKeys.PREF_IPREMOTE_PORT, description.ipRemotePort)
				.putString(StoreKeys.PREF_INITNAVI_READY, description.initNaviReady)
				.commit();
	}

	public static void clearPrefs(Context context) {
		final SharedPreferences prefs = getPrefs(context);
		// Removes exactly the keys that savePrefs writes and leaves any other entries in the same
		// file alone.
		prefs.edit()
				.remove(StoreKeys.PREF_MODELNAME)
				.remove(StoreKeys.PREF_IPADDRESS)
				.remove(StoreKeys.PREF_UDN)
				.remove(StoreKeys.PREF_MANUFACTURE)
				.remove(StoreKeys.PREF_FRIENDLYNAME)
				.remove(StoreKeys.PREF_PRESENTATIONURL)
				.remove(StoreKeys.PREF_IPREMOTE_READY)
				.remove(StoreKeys.PREF_IPREMOTE_PORT)
				.remove(StoreKeys.PREF_INITNAVI_READY)
				.commit();
	}

	/**
	 * The fixed prefix is joined to the controller's UUID node, and the result keeps the uuid:
	 * scheme at its start.
	 */
	private static String buildUuid(RemoteController controller) {
		return "uuid:FFFFFFFF-FFFF-FFBB-FFF0-" + controller.getDeviceInfo().getUuidNode();
	}

	/**
	 * Every read and write goes through this one private-mode file named by StoreKeys.FILE_NAME.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(StoreKeys.FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Key names shared by save, load and clear; renaming one leaves values saved under the old
	 * name unreadable.
	 */
	public class StoreKeys {
		public static final String FILE_NAME = "SsdpStubTargetDevice";
		
		public static final String PREF_MODELNAME="PREF_MODELNAME";
		public static final String PREF_IPADDRESS="PREF_IPADDRESS";
		public static final String PREF_UDN="PREF_UDN";
		public static final String PREF_MANUFACTURE="PREF_MANUFACTURE";
		public static final String PREF_FRIENDLYNAME="PREF_FRIENDLYNAME";
		public static final String PREF_PRESENTATIONURL="PREF_PRESENTATIONURL";
		public static final String PREF_IPREMOTE_READY="PREF_IPREMOTE_READY";
		public static final String PREF_IPREMOTE_PORT="PREF_IPREMOTE_PORT";
		public static final String PREF_INITNAVI_READY="PREF_INITNAVI_READY";
		
	}

}
