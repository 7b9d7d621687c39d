/*
 * Dialog button listener that runs the given refresh callback, whichever button it is attached to
 * and whichever button was pressed.
 */
package com.obmelio.jp.newremote.view.settings;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener
{
	final GroupEditListScreen owner;
	final GroupEditListScreen.RefreshCallback action;

	DialogClickListener(GroupEditListScreen owner, GroupEditListScreen.RefreshCallback action)
	{
		this.owner = owner;
		this.action = action;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		this.action.onRefresh();
	}
}
