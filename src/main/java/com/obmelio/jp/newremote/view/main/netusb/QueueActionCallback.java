/*
 * Handles the NetUSB fragment's title bar actions. Left refreshes the fragment and a title tap
 * opens the selector page. Right either switches to the play queue or acts on the selected items.
 * The two flags fixed at construction choose the right-button path, and playQueue takes precedence
 * over multiSelect.
 */
package com.obmelio.jp.newremote.view.main.netusb;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.main.MainActivity;
import com.obmelio.jp.newremote.view.popup.PlayQueueShortcutPopup;

import java.util.List;

class QueueActionCallback implements NetUsbTitleView.TitleActionListener {
    final NetUsbFragment view;
    final boolean playQueue;
    final boolean multiSelect;
    final List items;

    QueueActionCallback(NetUsbFragment owner, boolean playQueueItemSelected, boolean multi, List items) {
        view = owner;
        playQueue = playQueueItemSelected;
        multiSelect = multi;
        this.items = items;
    }

    @Override
    public void onLeftClick() {
        view.onRefresh();
    }

    @Override
    public void onRightClick() {
        // Records the play queue's service type as pending on MainActivity, then asks the
        // controller to select that device.
        if (playQueue) {
            DeviceInfo2 queue = view.appController.getHost().getInputSelector().getDevice(ServiceType.PLAY_QUEUE);
            ((MainActivity) view.getActivity()).setPendingDevice(queue.getServiceType());
            view.appController.selectNetDevice(queue);
        } else if (multiSelect) {
            // One item is selected directly. Any other count, including an empty list, opens the
            // shortcut popup anchored to the right title button.
            if (items.size() == 1) {
                Zone.Item item = (Zone.Item)items.get(0);
                item.select();
            } else {
                view.showShortcutPopup(new PlayQueueShortcutPopup(
                        view.getActivity(), view.appController, view.titleView.getRightButton()
                ), new EmptyDialogCallback(this));
            }
        }
    }

    @Override
    public void onTitleTap() {
        ((MainActivity)view.getActivity()).showSelectorPage();
    }
}
