/*
 * Runs after a cell action: it clears the active group, re-enables the controls, and performs a
 * single deferred refresh if one was requested in the meantime.
 */
package com.obmelio.jp.newremote.view.settings;

class RefreshRunnable implements Runnable
{
	final GroupEditListScreen owner;

	RefreshRunnable(GroupEditListScreen owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.activeGroup = null;
		this.owner.setControlsEnabled(true);
		if (this.owner.pendingRefresh)
		{
			this.owner.pendingRefresh = false;
			this.owner.refreshIfChanged();
		}
	}
}
