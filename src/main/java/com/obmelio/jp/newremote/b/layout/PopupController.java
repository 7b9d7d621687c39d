package com.obmelio.jp.newremote.b.layout;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

/**
 * A class for handling popup messages.
 */
public class PopupController {
	
	RemoteController        device;

	// The current popup
	FormModel				popup;
	
	// The most recently created instance of this object
	static PopupController	instance;
	    	
	private PopupController() {
	}
	
	/**
	 * Each call replaces the static instance.
	 */
	public static PopupController create(RemoteController _device) {
		instance = new PopupController();
		instance.device = _device;
		return instance;
	}
	
	/**
	 * A method to handle a received popup message
	 */
	public boolean handlePopupMessage(Message message) {		
		// Only POP messages are handled. A failed parse keeps the previous popup and returns
		// false.
		if (message.getType() == MessageType.POP) {
			
			// Parse the xml
			FormModel newPopup = LayoutParser.parse(message.getValue());
			
			// Replace the current popup
			if (newPopup != null) {
				popup = newPopup;
				return true;
			}
		}
		return false;
	}
}
