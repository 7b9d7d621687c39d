/*
 * Lets the user pick one of the device's filter slots and loads it before moving to EDIT. The list
 * has one row per filter slot, showing its name and description. selectedSlot is -1 when nothing
 * is picked, and it controls both the row checkmarks and whether Next is enabled. If loading the
 * chosen slot fails, a dialog deletes and reselects that slot. A pause destroys the session and
 * returns the flow to INIT_SESSION, so the session is reconnected from the start.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.dirac.SlotInfo;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

final class SlotSelectStep extends DiracStepController {
    private AlertDialog dialog;
    private ListView slotList;
    private View nextButton;
    private TextView nextButtonText;
    private int selectedSlot;

    public SlotSelectStep(Activity activity, StepHost host, Zone zone, DiracFilterController session) {
        super(Step.SLOT_SELECT, activity, host, zone, session);
    }

    @Override
    public View createView() {
        View v = inflateLayout(R.layout.layout_dirac_filterdesign_slot_select);
        slotList = v.findViewById(R.id.slot_list);
        nextButton = v.findViewById(R.id.next_button);
        nextButtonText = v.findViewById(R.id.next_button_text);

        // Reset on each view build, so a new view starts with nothing selected and Next disabled.
        selectedSlot = -1;
        slotList.setAdapter(new SlotAdapter(getContext()));
        slotList.setOnItemClickListener(new SlotItemClickListener(this));
        nextButton.setEnabled(false);
        nextButtonText.setEnabled(false);
        nextButton.setOnClickListener(new NextButtonClickListener(this));
        return v;
    }

    @Override
    public void onShown() {
        super.onShown();
        setBusy(true);

        // Next is enabled again from selectedSlot; for example, a view shown again with slot 1
        // still picked keeps Next enabled.
        if (selectedSlot != -1) {
            nextButton.setEnabled(true);
            nextButtonText.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
            nextButtonText.setEnabled(false);
        }
    }

    @Override
    public void onDetach() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDetach();
    }

    @Override
    protected void onPausedState() {
        // The session is torn down, and the flow restarts at INIT_SESSION once destroy reports
        // back.
        diracSession.destroy((result, isConnected) -> goToStep(Step.INIT_SESSION));
    }

    final void onNextClicked() {
        // Ignores a tap that comes before any row was chosen.
        if (selectedSlot == -1)
            return;

        if (diracSession.selectSlot(selectedSlot)) {
            goToStep(Step.EDIT);
        } else {
            // Load curve failed.
            AlertDialogBuilder b = new AlertDialogBuilder(activity);
            b.prepare();

            dialog = b.setMessage("Load curve failed")
                    .setPositiveButton(ResourceUtils.getStringById(R.string.ok), (dialog, id) -> {
                        // Deletes the slot whose curve failed to load, selects it again, and
                        // continues to EDIT.
                        diracSession.deleteSlot(selectedSlot);
                        diracSession.selectSlot(selectedSlot);
                        goToStep(Step.EDIT);
                    }).setCancelable(false).show();
        }
    }

    final void onSlotSelected(int newSelectedSlot) {
        // Tapping the row that is already checked does nothing.
        if (selectedSlot == newSelectedSlot)
            return;

        // uncheck
        if (selectedSlot >= 0) {
            // Only visible rows have child views, so the child index is the position minus the
            // first visible position. For example, slot 5 with first visible 3 is child 2. An
            // off-screen row gives null and gets its state from getView later.
            int rowIndex = selectedSlot - slotList.getFirstVisiblePosition();
            View c = slotList.getChildAt(rowIndex);
            if (c != null) {
                View checkbox = c.findViewById(R.id.checkbox);
                checkbox.setVisibility(View.INVISIBLE);
            }
        }

        // check
        selectedSlot = newSelectedSlot;
        int rowIndex = selectedSlot - slotList.getFirstVisiblePosition();
        View c = slotList.getChildAt(rowIndex);
        if (c != null) {
            View checkbox = c.findViewById(R.id.checkbox);
            checkbox.setVisibility(View.VISIBLE);
        }

        // Any valid pick enables Next.
        nextButton.setEnabled(true);
        nextButtonText.setEnabled(true);
    }

    /**
     * Rows are read from the session each time getView runs, so they show current slot data.
     */
    private class SlotAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SlotAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One row for each filter slot the device reports.
            return diracSession.deviceInfo().numFilterSlots;
        }

        @Override
        public Object getItem(int i) {
            // Item and id are both the position, which equals the slot index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A recycled cell keeps its old contents, so every field below, the checkmark
                // included, is set again.
                view = inflater.inflate(R.layout.layout_dirac_filterdesign_slot_cell, null);
            }
            TextView slotText = view.findViewById(R.id.slot_text);
            TextView slotName = view.findViewById(R.id.slot_name);
            View checkbox = view.findViewById(R.id.checkbox);

            SlotInfo si = diracSession.getSlotInfo(i);
            slotText.setText(si.name);
            slotName.setText(si.description);
            // The checkmark follows selectedSlot, which covers rows that scroll into view after
            // onSlotSelected.
            checkbox.setVisibility(selectedSlot == i ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    }
}
