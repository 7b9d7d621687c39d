/*
 * A refresh callback for one list cell: when it fires, the master group's remote control joins the
 * cell's slave group.
 */
package com.obmelio.jp.newremote.view.settings;

class CellActionCallback implements GroupEditListScreen.RefreshCallback
{
	final GroupEditListScreen.GroupSlaveItem holder;

	CellActionCallback(GroupEditListScreen.GroupSlaveItem holder)
	{
		this.holder = holder;
	}

	public void onRefresh()
	{
		this.holder.masterGroup.getRemoteControl().joinDevice(this.holder.slaveGroup);
	}
}
