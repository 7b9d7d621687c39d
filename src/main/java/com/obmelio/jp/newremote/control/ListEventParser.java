/*
 * Parses one text response at a time into updates of a list capped at ten items. The first
 * character picks the action: 'U' or 'A' replaces one slot with a new item, while 'C' records the
 * cursor and then either clears the list or notifies the listener. Any unusable response makes
 * parse return false.
 */
package com.obmelio.jp.newremote.control;

import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import java.io.CharConversionException;
import java.util.ArrayList;

public final class ListEventParser extends NetUsbList {
	public boolean isAvailable() {
		return true;
	}

	// cursor position reported by the last 'C' response
	private int index = 0;

	public static ListEventParser create(String type,int playState, MediaQueue.NetUsbScreen screen, int packetCount) {
		return new ListEventParser(type, playState, screen, packetCount );
	}

	protected ListEventParser(String type,int playState,MediaQueue.NetUsbScreen screen, int packetCount) {
		// Caps the packet count at 10, so 15 becomes 10 and 7 stays 7.
		super(type,playState,screen, packetCount >= 10 ? 10 : packetCount );
	}

	public boolean parse(ResponseValue value) {
		String text = value.toString();
		// Every action needs at least its action, slot and mode or type characters.
		if( text.length() < 3 ) {
			return false;
		}
		switch( text.charAt( 0 ) ) {
			case 'U':
			case 'A':
				ArrayList<NetUsbItem> updatedList = new ArrayList<>();
				int updateIndex = -1;
				try {
					// Slots outside 0 to 9 are rejected, which matches the ten-item cap.
					if( 0 <= ( updateIndex = value.readInt( 1,1 ) ) && updateIndex <= 9 ) {
					} else {
						return false;
					}
				} catch( CharConversionException ex ) {
					return false;
				}
				NetUsbItem.ItemType updateType = NetUsbItem.ItemType.fromCode( text.charAt(2) );
				// The item text is everything after the third character.
				updatedList.add( NetUsbItem.of( text.substring( 3 ), updateType.code() ) );
				replaceItems(updatedList, updateIndex);
				break;
			case 'C':
				try {
					index = value.readInt( 1,1);
				} catch( CharConversionException e ) {
					return false;
				}
				switch( text.charAt(2) ) {
					case 'P':
						clear();
						break;
					case 'C':
						if(listener!=null)listener.onChanged(this);
						break;
					default:
						return false;
				}
				break;
			default:
				return false;
		}
		return true;
	}
}
