/*
 * Holds a FormModel popup and tells its listeners whenever a non-null popup is set. The has*
 * queries delegate to the popup, so a popup must be set before they are called. closePopup routes
 * to sendCommand, which does nothing here and is overridden by PopupSender.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.b.layout.FormModel;
import com.obmelio.jp.newremote.util.ListenerSet;

public class CellModel {

	public interface ModelListener {
		void onChanged();
	}

	class Listeners extends ListenerSet<ModelListener> implements ModelListener {

		@Override
		public void onChanged() {
			// Each listener returned by snapshot() is told of the change.
			for (ModelListener listener : snapshot())
				listener.onChanged();
		}
	}

	private Listeners listeners = new Listeners();

	FormModel popup;

	protected CellModel() {
	}

	private void notifyChanged() {
		listeners.onChanged();
	}

	public void setPopup(FormModel popupModel) {
		popup = popupModel;
		// Setting null clears the popup without notifying anyone.
		if (popup != null)
			notifyChanged();
	}

	public void addListener(ModelListener l) {
		listeners.add(l);
	}

	public boolean hasAlexaError() {
		return popup.isAlexaError();
	}

	public boolean hasAlexaReady() {
		return popup.isAlexaReady();
	}

	public boolean hasAlexaSetup() {
		return popup.isAlexaSetup();
	}

	/**
	 * An error counts only when a login is present and the error code is not "0". With login "a",
	 * an error of "0" gives false and "12" gives true.
	 */
	public boolean hasOauthError() {
		return hasOauthLogin() && popup.getOauthError() != null && !popup.getOauthError().equals("0");
	}

	public boolean hasOauthLogin() {
		return popup.getOauthLogin() != null && popup.getOauthLogin().length() > 0;
	}

	public boolean hasTidalLogin() {
		return popup.isTidalLogin();
	}

	public boolean hasTidalStageLogin() {
		return popup.isTidalStageLogin();
	}

	public boolean hasTosPopup() {
		return popup.isTosPopup();
	}

	public FormModel getPopup() {
		return popup;
	}

	public void sendCommand() {
	}

	/**
	 * Closes the popup by answering it with the values entered and the button selected.
	 */
	public void closePopup() {
		sendCommand();
	}

	public void removeListener(ModelListener l) {
		listeners.remove(l);
	}

}
