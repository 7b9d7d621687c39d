/*
 * Holds one app-wide selected zone as its host's device id and zone id, created on the first
 * getInstance call. isSelected compares a zone against both values, and save persists them through
 * SettingsStore unless saving is suppressed.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;

public class SelectedGroupPage {
	private static SelectedGroupPage instance;
	private String groupName;
	private Integer groupId;
	private boolean suppressSave = false;

	private SelectedGroupPage() {}

	public static SelectedGroupPage getInstance() {
		if (instance == null) {
			instance = new SelectedGroupPage();
		}
		return instance;
	}

	public void clear() {
		LogUtil.LogTags.dbgLogger.error("!! clearSelectedGroupPage");
		groupName = null;
		groupId = null;
	}

	public void setSuppressSave(boolean flag) {
		suppressSave = flag;
	}

	/**
	 * False for a null zone or when nothing is selected; otherwise both the host device id and the
	 * zone id must match.
	 */
	public boolean isSelected(Zone zone) {
		if (zone == null || groupName == null || groupId == null) {
			return false;
		}

		return groupName.equals(zone.getHost().getDeviceInfo().getDeviceId())
				&& groupId.intValue() == zone.getZoneId().getId();
	}

	public void setSelected(Zone zone) {
		LogUtil.LogTags.dbgLogger.error("!! setSelectedGroupPage " + (zone != null ? zone.getHost().getDeviceInfo().getDeviceId() : null));
		if (zone != null) {
			groupName = zone.getHost().getDeviceInfo().getDeviceId();
			groupId = zone.getZoneId().getId();
		} else {
			groupName = null;
			groupId = null;
		}
	}

	public boolean hasSelection() {
		return groupName != null && groupId != null;
	}

	/**
	 * Does nothing without a full selection or while suppressSave is set.
	 */
	public void save() {
		if (hasSelection() && !suppressSave) {
			LogUtil.LogTags.dbgLogger.error("!! saveSelectedGroupPage");
			SettingsStore.getInstance().saveZoneSelectionAsync(groupName, groupId);
		}
	}
}
