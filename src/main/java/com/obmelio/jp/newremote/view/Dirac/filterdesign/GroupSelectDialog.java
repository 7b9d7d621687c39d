/*
 * Presents a popup list of the controller's target curves, inflated once at construction and added
 * full-screen over the activity's content. show() rebuilds the rows from the controller each time,
 * attaches a click listener and opens the popup. selectCurve hides the popup and hands it a
 * SelectSlotCallback carrying the chosen cursor index. Outside controller mode 3, each curve row
 * is followed by one row per channel set in that curve's bitmask. Disposing detaches the root view
 * again.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.disposable.Disposable;
import com.obmelio.jp.dirac.DiracSpeakerInfo;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;

final class GroupSelectDialog extends Disposable {

    private ListPopup popup;
    ListView listView;
    EditPage editPage;

    private DiracFilterController device;
    private Activity activity;
    private View rootView;

    public GroupSelectDialog(Activity activity2, EditPage editPage, DiracFilterController device) {
    	activity = activity2;
    	this.editPage = editPage;
    	this.device = device;
    	
		// Inflated without a parent, so the layout params supplied to addContentView below decide
		// its size.
		rootView = LayoutInflater.from(activity).inflate(R.layout.layout_dirac_filterdesign_group_select, null);
		listView = (ListView) rootView.findViewById(R.id.group_select_list);
		
		popup = new ListPopup(rootView, listView, false);
	    // The view stays in the activity's content until disposeObjects removes it, so each dialog
	    // must be disposed to release it.
	    activity.addContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    /**
     * The selection is not applied here; the callback gets this dialog and the index and is passed
     * to the popup's hide.
     */
    final void selectCurve(int cursoridx) {
        SelectSlotCallback callback = new SelectSlotCallback(this, cursoridx);       
        popup.hide(callback);
    }

    /**
     * Row model shared by curve and channel rows; index is always the curve number, so a channel
     * row maps back to its owning curve.
     */
    static abstract class BaseItem implements MenuKit.MenuItem {

        private int index;
        private String name;
        private int color;
        private boolean checked;

        protected BaseItem(int index, String name, int color, boolean checked) {
            this.index = index;
            this.name = name;
            this.color = color;
            this.checked = checked;
        }
        @Override
        public void bindView(int position, View view) {
            // Only the check box is optional; name and sp_under_bar are used without null checks
            // and must exist in every cell layout.
            View checkBoxImageView = view.findViewById(R.id.check_box);
			TextView nameView = (TextView) view.findViewById(R.id.name);
            View underBar = view.findViewById(R.id.sp_under_bar);


            if(checkBoxImageView!=null) {
                // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
                // checked.
                checkBoxImageView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }
            nameView.setText(name);
            underBar.setBackgroundColor(color);
        }
        
        public int getIndex() { return index; }
    }
    
    static class CurveItem extends BaseItem {
        public CurveItem(int index, String name, int color, boolean checked) {
            super(index, name, color, checked);
        }
        @Override public int getLayoutId() { return R.layout.layout_dirac_filterdesign_group_select_curve_cell; }
        @Override public boolean isEnabled() { return true; }
    }
    
    static class ChannelItem extends BaseItem {
        public ChannelItem(int index, String name, int color) {
            super(index, name, color, false);
        }
        @Override public int getLayoutId() { return R.layout.layout_dirac_filterdesign_group_select_channel_cell; }
        @Override public boolean isEnabled() { return true; }
    }

    private ArrayList<MenuKit.MenuItem> buildItems() {
        ArrayList<MenuKit.MenuItem> items = new ArrayList<MenuKit.MenuItem>();

        // populate with device info from our device
        int numCurves = device.getCurveCount();
        for (int i = 0; i < numCurves; ++i) {
            TargetCurve curve = device.getCurve(i);
            int color;
            // Mode 3 colours each curve by its slot index; other modes use one fixed colour for
            // every curve.
            if(device.getMode() == 3){
            	color = DiracFormat.getSlotColor(i, true);
            } else {
            	color = ResourceUtils.getColor2(R.color.C087);
            }
            // A curve is checked when its index equals editPage.checkPowerState(), so at most one
            // curve row is checked.
            items.add(new CurveItem(i, curve.name(), color, i == editPage.checkPowerState()));

            if(device.getMode() != 3){
	            int channels = curve.channels();
	            int idx = 0;
	            // Walks the channel bitmask from the lowest bit; idx is the bit position, used as
	            // both speaker index and slot colour. Example: channels 0b101 adds rows for
	            // speakers 0 and 2, and channels 0 adds none.
	            while (channels != 0) {
	                if ((channels & 1) != 0) {
	                    DiracSpeakerInfo speaker = device.getSpeakerInfo(idx);
	                    items.add(new ChannelItem(i, speaker.name, DiracFormat.getSlotColor(idx, false)));
	                }
	                ++idx;
	                channels >>= 1;
	            }
            }
        }
        return items;
    }

    public void show() {
    	  // Rows are rebuilt on each show, so controller changes since the last show appear.
    	  listView.setAdapter(new MenuKit.MenuAdapter(activity, buildItems()));
          listView.setOnItemClickListener(new ListItemClickListener(this));              
          popup.show();
    }
    
    @Override
    protected void disposeObjects() {
    	((ViewGroup) rootView.getParent()).removeView(rootView);
    	super.disposeObjects();
    }
}
