package com.obmelio.jp.newremote.view.Dirac.filterdesign;

import android.view.View;
import android.widget.AdapterView;

import com.obmelio.jp.newremote.view.settings.MenuKit;

/**
 * The action handler when the menu does click.
 */
class MenuItemClickHandler implements AdapterView.OnItemClickListener
{
    // Reference to the filter menu
    final FilterMenu menu;
    
    // Constructs the menu action with the specified menu item
    MenuItemClickHandler(FilterMenu menu) { this.menu = menu; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long l)
    {
        // Looks the item up by row. Separators are not MenuChoiceItem and are ignored.
        MenuKit.MenuItem item = (MenuKit.MenuItem) menu.menuList.getAdapter().getItem(pos);
        
        if (item instanceof FilterMenu.MenuChoiceItem)
        {
            // The action code comes from the item, not from the row index pos.
            int choice = ((FilterMenu.MenuChoiceItem) item).getPosition();
            menu.onMenuItemSelected(choice);
        }
    }
}
