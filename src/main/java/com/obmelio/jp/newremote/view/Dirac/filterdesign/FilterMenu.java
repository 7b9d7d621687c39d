package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.dirac.SlotInfo;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.settings.MenuKit;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;

import app.disposable.Disposable;

/**
 * Side menu listing the other slots plus two fixed actions. Its root view is laid over the whole
 * activity and removed on dispose.
 */
final class FilterMenu extends Disposable
{
    // The view which displays the list box class
    private View        root;
    // The list view of all menu items
    ListView            menuList;
    // The menu will be displayed with a popup
    private ListPopup   sidePopup;
    // The activity the menu view is added to
    private Activity    activity;
    // The adapter holds all menu items available.
    private BaseAdapter adapter;
    // Reference to the editor page
    EditPage            owner;
    // THe fiilter controller
    private DiracFilterController
                        filter;

    public FilterMenu(Activity activity, EditPage owner, DiracFilterController filter)
    {
        this.activity = activity;
        this.owner = owner;
        this.filter = filter;

        // Add the new menu with the activity context
        root = LayoutInflater.from(activity).inflate(R.layout.layout_dirac_filterdesign_menu, null);
        menuList = (ListView) root.findViewById(R.id.menu_list);
        // ListPopup shows and hides the panel. Hiding runs the chosen action once the popup has
        // closed.
        sidePopup = new ListPopup(root, menuList, true);

        // A full-screen overlay added to the activity content; disposeObjects removes it again.
        this.activity.addContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Add action handlers to indicate what to do when a particular menu item has been selected.
        adapter = new MenuKit.MenuAdapter(activity, this.buildMenuItems());

        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new MenuItemClickHandler(this));
    }
    
    // The method to refresh this menu
    public void refresh() {
        // The item list is built only in the constructor. This redraws it and shows the popup.
        adapter.notifyDataSetChanged();
        sidePopup.show();
    }
    
    // The method will be invoked by the click handler when a particular item does click
    final void onMenuItemSelected(int action) { sidePopup.hide(new MenuActionHandler(this, action)); }

    // The method to create all menu items available in this class.
    private ArrayList<MenuKit.MenuItem> buildMenuItems()
    {
        ArrayList<MenuKit.MenuItem> items = new ArrayList<>();

        // Action codes: 3 and 4 are fixed entries, and a slot maps to 5 + slot (slot 2 becomes 7).
        // MenuActionHandler subtracts 5.
        int numFilterSlots = filter.deviceInfo().numFilterSlots;
        for (int slot = 0; slot < numFilterSlots; ++slot)
        {
            // The selected slot is left out, so the list has one slot fewer than the device has.
            if (slot == filter.getSelectedSlot())
                continue;

            SlotInfo info = filter.getSlotInfo(slot);
            
            // If there is different slot than the selected slot, we need to show as menu
            items.add(new MenuChoiceItem(5 + slot, ResourceUtils.getFormattedString(R.string.dirac_manualAdjust_menu4, info.name)));
        }

        items.add(new MenuSeparatorItem());
        items.add(new MenuChoiceItem(3, ResourceUtils.getStringById(R.string.dirac_manualAdjust_menu5)));
        items.add(new MenuChoiceItem(4, ResourceUtils.getStringById(R.string.dirac_manualAdjust_menu6)));
        return items;
    }

    @Override
    protected void disposeObjects()
    {
        // Assumes the root view is still attached to a parent.
        ViewGroup parent = (ViewGroup) this.root.getParent();
        parent.removeView(this.root);
        
        super.disposeObjects();
    }

    /**
     * position holds the action code, not the row index in the list.
     */
    static class MenuChoiceItem implements MenuKit.MenuItem
    {
        private String title;
        private int position;
        private boolean checked;

        public MenuChoiceItem(int position, String title) {
            this(position, title, false);
        }

        public MenuChoiceItem(int position, String title, boolean checked) {
            this.position = position;
            this.title = title;
            this.checked = checked;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void bindView(int pos, View view)
        {
            TextView titleLabel = (TextView) view.findViewById(R.id.title_label);
            ImageView check = (ImageView) view.findViewById(R.id.check_icon);

            titleLabel.setText(title != null ? title : "");
            check.setVisibility(checked == true ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_dirac_filterdesign_menu_cell;
        }
    }

    /**
     * Disabled, so the list does not treat it as clickable.
     */
    static class MenuSeparatorItem implements MenuKit.MenuItem
    {

        public MenuSeparatorItem() {
        }

        @Override
        public void bindView(int position, View view) {

        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public int getLayoutId() {
            return R.layout.layout_sidedrawer_separater;
        }
    }

}
