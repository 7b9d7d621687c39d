/*
 * A CellModel that answers its popup to the device as an NCP command. setTarget must be called
 * before sendCommand, because the screen id and line come from there.
 */
package com.obmelio.jp.newremote.control;

import java.util.Locale;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.b.layout.FormModel;
import com.obmelio.jp.newremote.b.layout.XmlWriter;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

public class PopupSender extends CellModel {

	private RemoteController device;
	private MediaQueue.NetUsbScreen timer;
	private int slot;
	private MediaQueue model;
	
	protected PopupSender(RemoteController accessor, MediaQueue mediaQueue) {
		device = accessor;
		model = mediaQueue;
	}

	public static PopupSender create(RemoteController accessor, MediaQueue mediaQueue) {
		return new PopupSender(accessor, mediaQueue);
	}

	@Override
	public void setPopup(FormModel popup) {
		super.setPopup(popup);
	}

	public void setTarget(MediaQueue.NetUsbScreen service, int line) {
		timer = service;
		slot = line;
	}

	@Override
	public void sendCommand() {
		if (getPopup() != null) {
			String query = String.format(Locale.US, "%d%02d0", timer.getId(), slot);
			// The mic state goes into the XML as 1 or 0.
			int mic = device.isMicEnabled() ? 1 : 0;
			String data = XmlWriter.toXml(getPopup(), query, mic);
			device.sendCommandWithValue(MessageType.NCP, data);
		}
	}

}
