/*
 * Indexed access to track items plus a current selected position.
 */
package com.obmelio.jp.newremote.media;

public interface SelectableList {

	int count();
	MediaLibrary.TrackItem getItem(int item);
    int getPosition();
	void setPosition(int pos);
}
