package com.obmelio.jp.newremote.dirac;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.util.LogUtil;

/**
 * Tracks the Dirac slot filter and the selected slot reported by the
 * receiver, and sends slot selection commands to it.
 * 
 */
public final class DiracSlotController {
	private RemoteController controller;

	/**
	 * The slot filter state last reported by the receiver.
	 */
	private int slotCount;
	private int selectedSlot;
	private int filterBits;

	public DiracSlotController(RemoteController owner) {
		controller = owner;
		filterBits = 0;
		// -1 means no slot is selected until the receiver reports a filter containing a 2.
		selectedSlot = -1;
	}

	/**
	 * Parses a DSS reply with one digit per slot. A reply of "N/A" leaves the state unchanged.
	 * Example: "0120" gives filterBits 6 (bits 1 and 2), selectedSlot 2 and slotCount 4. A
	 * character that is not a decimal digit throws NumberFormatException out of this method.
	 */
	private void parseSlotFilter(ResponseValue value) {
		if (value.toString().equals("N/A"))
			return;

		int selected = -1;
		int bits = 0;
		for (int i = 0; i < value.toString().length();) {
			int slot = Integer.parseInt(value.toString().substring(i, i + 1));
			// One digit per slot: 0 marks a disabled slot, 2 the selected one.
			// Bit i of the filter belongs to the i-th digit.
			if (slot != 0)
				bits |= 1 << i;
			if (slot == 2)
				selected = i;
			i++;
		}

		// If nothing is changed, do not mess up the current UI
		if (value.toString().length() != slotCount
				|| bits != filterBits
				|| selected != selectedSlot) {
			slotCount = (int) value.toString().length();
			filterBits = bits;
			selectedSlot = selected;
			LogUtil.Category.DEBUG.log("Dirac slot selection changed: filter: " + filterBits
					+ "(" + slotCount + ")" + "current: " + selectedSlot);
			// Listeners are told only when the length, the filter or the selection differs from
			// the stored values.
			controller.notifyChange(RemoteController.Change.DIRAC_SLOT_SELECTION);
		}

	}

	/**
	 * Fetches the currently selected slot
	 * 
	 * @return The zero-based index of the selected slot, or -1 if none
	 */
	public int getSelectedSlot() {
		return selectedSlot;
	}
	
	/**
	 * Accepts -1 up to slotCount - 1; until a filter has been parsed slotCount is 0 and only -1
	 * passes. The value goes out one-based: slot 2 without auto fill sends "C03", slot 10 with
	 * auto fill "A0B", and -1 sends "C00" or "A00".
	 */
	public void selectSlot(int slot, boolean autoFill) {
		if (slot < -1 || slot >= slotCount) {
			LogUtil.Category.COMMAND.log("Invalid slot index: " + slot);
		} else {
			// The slot is sent one-based as a two-digit hex number
			controller.sendCommandWithValue(MessageType.DSS, String.format("%c%02X", autoFill ? 'A' : 'C', slot+1));			
		}
	}

	/**
	 * Slots are enabled if the slot filter receives a non-zero for that slot
	 * 
	 * @param slot
	 *            The slot number index (zero-based)
	 * @return TRUE if the slot is selectable
	 */
	public boolean isSlotEnabled(int slot) {
		return (filterBits & (1 << slot)) != (0);
	}

	public boolean handleEvent(Message msg) {
		switch (msg.getType()) {
		case DSS:
			parseSlotFilter(msg.getValue());
			break;
		}
		// Always returns false, also after handling a DSS message.
		return false;
	}

	/**
	 * True if this Dirac has filter data
	 */
	public Boolean hasFilter() {
		// False before any filter has been parsed, and also when every digit of the last reply was
		// 0.
		return filterBits != 0;
	}

	/**
	 * Requests the current slot selection from the receiver
	 */
	public void requestSlotSelection() {
		controller.queryCommand(MessageType.DSS);
	}

}
