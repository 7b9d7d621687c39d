/*
 * When the picker lands on a page, stores that page index as the controller's selection and then
 * redraws the graph.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

class ChannelListCallback implements McaccPicker.OnPageSelectedListener {

    final GraphController controller;

    ChannelListCallback(GraphController owner) {

        this.controller = owner;
    }

    @Override
    public void onPageSelected(int index) {

        this.controller.selectedIndex = index;

        this.controller.refreshGraph();
    }
}
