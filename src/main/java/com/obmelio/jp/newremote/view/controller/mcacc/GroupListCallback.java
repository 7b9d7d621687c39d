/*
 * Stores the picker's chosen page index as the controller's selection, then redraws the graph for
 * that speaker group.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

class GroupListCallback implements McaccPicker.OnPageSelectedListener {

    final GraphController controller;

    GroupListCallback(GraphController owner) {

        this.controller = owner;
    }

    @Override
    public void onPageSelected(int index) {

        this.controller.selectedIndex = index;

        controller.refreshGraph();
    }
}
