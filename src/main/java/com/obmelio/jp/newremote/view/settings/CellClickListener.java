/*
 * Click handler for a group list cell: each click asks the remote control of the cell's slave
 * group to cycle its channel.
 */
package com.obmelio.jp.newremote.view.settings;

import android.view.View;

class CellClickListener implements View.OnClickListener
{
	final GroupEditListScreen.GroupSlaveItem holder;

	CellClickListener(GroupEditListScreen.GroupSlaveItem holder)
	{
		this.holder = holder;
	}

	public void onClick(View view)
	{
		this.holder.slaveGroup.getRemoteControl().cycleChannel();
	}
}
