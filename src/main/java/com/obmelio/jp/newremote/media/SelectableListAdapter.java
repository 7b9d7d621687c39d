/*
 * Wraps a media item list as a SelectableList, casting items to TrackItem.
 */
package com.obmelio.jp.newremote.media;

public class SelectableListAdapter implements SelectableList {

	private int position;
	private MediaLibrary.ItemList source;

	protected SelectableListAdapter(MediaLibrary.DefaultItemList source) {
		this.source = source;
	}

	@Override
    public int getPosition() {
        return position;
    }

	@Override
	public MediaLibrary.TrackItem getItem(int i) {
		// Out-of-range indexes give null.
		if (i<0 || i >= source.getCount())
			return null;
		return (MediaLibrary.TrackItem) source.getItem(i);
	}

	@Override
	public void setPosition(int pos) {
		// Out-of-range positions reset to 0: with 5 items, 5 or -1 selects item 0.
		if (pos < 0 || source.getCount() <= pos)
			position = 0;
		else
			position = pos;
	}

	@Override
    public int count() {
		return source.getCount();
	}
}
