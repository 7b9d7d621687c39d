/*
 * Runnable that the experience panel schedules on reset; running it re-enables the group edit
 * activity's controls through setLoading(true).
 */
package com.obmelio.jp.newremote.view.settings;

class GroupEditRefreshTask implements Runnable {
    final GroupEditExperienceFragment page;

    GroupEditRefreshTask(GroupEditExperienceFragment experiencePage) {
        page = experiencePage;

    }

    @Override
    public void run() {
        page.setLoading(true);
    }
}
