/*
 * Builds the music app entries shown for a receiver and mirrors three receiver settings: version,
 * usage flag and time zone id. Commands go out through the controller, and replies return via
 * handleResponse, which caches values and raises change notifications. Every command is sent only
 * for model years before 2019.
 */
package com.obmelio.jp.newremote.music;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.pioneer.pioneerremote.R;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class MusicAppManager {

	private RemoteController receiver;
	List<MusicApp> apps;
	/**
	 * Empty until a non-empty NGT reply arrives.
	 */
	private String timeZoneId;
	/**
	 * Starts true and changes only on an NGU reply.
	 */
	private boolean usageAllowed;
	/**
	 * Null until the first non-empty NGV reply.
	 */
	private String version;

	public static class MusicApp {

		private final String name;
		private final int iconResId;
		private final boolean installable;
		private final String packageName;
		private final String url;

		public MusicApp(String name, int iconResId, boolean installable, String packageName, String fallbackUrl) {
			this.name = name;
			this.iconResId = iconResId;
			this.installable = installable;
			this.packageName = packageName;
			this.url = fallbackUrl;
		}

		public String getPackageName() {
			return packageName;
		}

		public Drawable getIcon() {
			// A zero resource id marks the icon-less link entry, giving null.
			return iconResId != 0 ? ResourceUtils.getDrawableCompat(iconResId) : null;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}
	}

	public MusicAppManager(RemoteController receiver) {
		this.receiver = receiver;
		// The list is built once here, so the receiver must already have device info; later input
		// changes do not rebuild it.
		apps = buildAppList();
		usageAllowed = true;
		timeZoneId = "";
	}

	/**
	 * Example: with no optional services, one entry plus the Japan/unknown region entry makes two,
	 * the next entry makes three, then the link makes four; with all three services, four entries
	 * already block both conditional additions.
	 */
	private List<MusicApp> buildAppList() {
		Device.Region2 region = receiver.getDeviceInfo().getRegion();
		List<MusicApp> list = new ArrayList<>();
		list.add(new MusicApp("Google Play Music", R.drawable.ic_app_googleplaymusic, true, "com.google.android.music", null));
		if (receiver.getInputSelector().getDevice(ServiceType.PANDORA) != null) {
			list.add(new MusicApp("Pandora", R.drawable.ic_app_pandora, true, "com.pandora.android", null));
		}
		if (receiver.getInputSelector().getDevice(ServiceType.TUNEIN) != null) {
			list.add(new MusicApp("TuneIn Radio", R.drawable.ic_app_tunein, true, "tunein.player", null));
		}
		if (receiver.getInputSelector().getDevice(ServiceType.DEEZER) != null) {
			list.add(new MusicApp("Deezer", R.drawable.ic_app_deezer, true, "deezer.android.app", null));
		}
		if (list.size() < 4) {
			switch (region) {
				case JAPAN:
				case UNKNOWN:
					list.add(new MusicApp("KKBox", R.drawable.ic_app_kkbox, true, "com.skysoft.kkbox.android", null));
					break;
			}
		}
		if (list.size() < 4) {
			list.add(new MusicApp("NPR One", R.drawable.ic_app_nprone, true, "org.npr.one", null));
		}
		// Always last: a non-installable link with no icon, carrying a URL instead of a package
		// name.
		list.add(new MusicApp(ResourceUtils.getStringById(R.string.c4a_applinkTitle), 0, false, null, "http://www.google.com/cast/apps"));

		return list;
	}

	public List<MusicApp> getApps() {
		return apps;
	}

	public void setUsage(boolean enabled) {
		if (receiver.getDeviceInfo().getModelYear() < 2019) {
			receiver.sendCommandWithValue(MessageType.NGU, ResponseValue.fromBoolean(enabled));
		}
	}

	/**
	 * Returns true only for a version or time-zone reply with a non-empty value; usage replies and
	 * other types give false.
	 */
	public boolean handleResponse(Message msg) {
		switch (msg.getType()) {
			case NGV:
				return handleVersion(msg);
			case NGU:
				return handleUsage(msg);
			case NGT:
				return handleTimeZone(msg);
			default:
				return false;
		}
	}

	public void resetSettings() {
		if (receiver.getDeviceInfo().getModelYear() < 2019) {
			receiver.queryCommand(MessageType.NGV);
			receiver.queryCommand(MessageType.NGU);
			receiver.queryCommand(MessageType.NGT);

			// Sets the receiver's time zone from the local default, which also queries NGT back.
			syncTimeZone();
		}
	}

	public void syncTimeZone() {
		if (receiver.getDeviceInfo().getModelYear() < 2019) {
			sendTimeZone(TimeZone.getDefault().getID());
		}
	}

	public void updateTimeZone() {
		if (receiver.getDeviceInfo().getModelYear() < 2019) {
			String currentTimeZone = TimeZone.getDefault().getID();
			// Unlike syncTimeZone, sends only when the local id differs, ignoring case, from the
			// cached one.
			if (!currentTimeZone.equalsIgnoreCase(getTimeZoneId())) {
				sendTimeZone(currentTimeZone);
			}
		}
	}

	private void sendTimeZone(String currentTimeZone) {
		// Null or empty ids are skipped; querying after setting lets handleTimeZone refresh the
		// cache.
		if (receiver.getDeviceInfo().getModelYear() < 2019 && currentTimeZone != null && currentTimeZone.length() > 0) {
			receiver.sendCommandWithValue(MessageType.NGT, currentTimeZone);
			receiver.queryCommand(MessageType.NGT);
		}
	}

	private boolean handleVersion(Message msg) {
		final String value = msg.getValue().toString();
		// Every non-empty reply notifies, even if the version is unchanged.
		if (value.length() > 0) {
			version = value;
			receiver.notifyChange(RemoteController.Change.GC4A_VERSION);
			return true;
		}
		return false;
	}

	private boolean handleTimeZone(Message msg) {
		final String value = msg.getValue().toString();
		if (value.length() > 0) {
			// Notifies only on a change, ignoring case, yet any non-empty reply counts as handled.
			if (!value.equalsIgnoreCase(timeZoneId)) {
				timeZoneId = value;
				receiver.notifyChange(RemoteController.Change.GC4A_TIMEZONE);
			}
			return true;
		}
		return false;
	}

	private boolean handleUsage(Message msg) {
		try {
			// A value unreadable as a boolean throws CharConversionException and is ignored,
			// leaving the flag as it was.
			final boolean usagePermitted = msg.getValue().asBoolean();
			if (usagePermitted != usageAllowed) {
				usageAllowed = usagePermitted;
				receiver.notifyChange(RemoteController.Change.GC4A_USAGE);
			}
		} catch (CharConversionException nfe) {
		}
		return false;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public boolean isUsageAllowed() {
		return usageAllowed;
	}

	public String getVersion() {
		return version;
	}

}
