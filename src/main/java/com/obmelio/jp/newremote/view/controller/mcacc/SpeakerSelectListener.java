/*
 * Picker callback that stores the chosen page index in GroupDelayPage.selectedIndex, where 0 means
 * All, and then redraws through updateTitle.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

class SpeakerSelectListener implements McaccPicker.OnPageSelectedListener {
    final GroupDelayPage page;

    SpeakerSelectListener(GroupDelayPage page) {
        this.page = page;
    }

    @Override
    public void onPageSelected(int selectedIndex) {
        page.selectedIndex = selectedIndex;
        page.updateTitle();
    }
}
