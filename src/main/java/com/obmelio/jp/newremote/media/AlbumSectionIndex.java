/*
 * Maps between list positions and album section headers for fast scrolling, assuming headers are
 * in ascending position order.
 */
package com.obmelio.jp.newremote.media;

import android.widget.SectionIndexer;

import java.util.ArrayList;

public class AlbumSectionIndex implements SectionIndexer {

	private ArrayList<SectionHeader> sections;
	
	protected AlbumSectionIndex(ArrayList<SectionHeader> sections) {
		this.sections = sections;
	}
	
	@Override
	public int getPositionForSection(int section) {
		if (sections == null || sections.size() == 0)
			return 0;
		Object o;
		if (section < sections.size()) {
			o = sections.get(section);
		}
		else {
			o = sections.get(sections.size() - 1);
        }
        return ((SectionHeader)o).position;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (sections == null || sections.size() == 0)
			return 0;
		
		// Returns the last section whose header position is at most position: headers at 0, 5 and
		// 12 put position 7 in section 1, and position 20 in section 2.
		for (int section = 1; section < sections.size(); ++section) {
			
			SectionHeader header = sections.get(section);
			if (header.position > position)
				return section - 1;
		}
		return sections.size() - 1;
	}

	@Override
	public Object[] getSections() {
		if (sections != null)
			return sections.toArray();
		else
			return new Object[0];
	}
}
