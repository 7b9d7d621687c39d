package com.obmelio.jp.newremote.b.group;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.audio.DeviceManager;
import com.obmelio.jp.newremote.audio.RemoteConnection;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.util.LogUtil;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A class to keep track of everything related to channel output.
 * This class keeps track of the device's current group id, output channel, 
 * role, and level, and notifies listener if anything changes.
 */
public final class OutputChannel {
	
	/**
	 * Composite mute state of this zone and its enabled slaves. ALL_DISABLE means no zone could be
	 * counted.
	 */
	public enum MuteState {
		ALL_MUTE_ON,
		ALL_MUTE_OFF,
		PARTIAL_MUTE,
		ALL_DISABLE
	}
	
	// Stores the groupId for this device
	// groupId is > 0 when part of a group and == 0 when not
	int groupId;
	
	// The current channel
	DeviceGroupInfo.ChannelRole channel;
	
	// The pending group owner (set while a group join is pending)
    Zone groupOwner = null;
    
	// The current role (master, slave, neutral) in the group
	DeviceGroupInfo.ConnectionStatus   role;
	
	// The current output level
	int level;
	
	// The highest level seen since the last save
	int savedLevel;
	
	// The device associated with this channel output
	private final Zone device;
	
	// The group control volume
	int groupVolume;
	
	private boolean active;
	
	RepeatingTimer          createTimer;
	private RepeatingTimer  joinTimer;
	Zone            pendingMaster;
	
	/**
	 * reset reads the host's power-on volume, so the zone's host and device info must already be
	 * set.
	 */
	public OutputChannel(Zone _device) {
		device = _device;
		reset();
	}
    /**
     * Loudest level among the given slaves and the one being added, never below 0. For example,
     * slaves at 20 and 35 plus a newcomer at 28 give 35.
     */
    private int findMaxVolume(List<Zone> slaves, Zone addSlave) {
    	int maxVolume = 0;
    	
    	for (Zone device : slaves) {
    		if (maxVolume < device.getRemoteControl().getLevel())
    			maxVolume = device.getRemoteControl().getLevel();
    	}
    	
    	if (maxVolume < addSlave.getRemoteControl().getLevel())
    		maxVolume = addSlave.getRemoteControl().getLevel();
    	return maxVolume;
    }
    
    /**
     * A join sends an MGS group set for changeSlave. A non-master starts a new group with a fresh
     * id and becomes its group control. A leave is handled only on a master and sends a partial or
     * full dispersal.
     */
    private void updateGroup(Zone changeSlave, 
    					     boolean isJoining) {
    	DeviceGroup set;
    	List <Zone> changeList = new ArrayList<Zone>();
    	Zone groupControl = null;
    	int volume = 0;
    	int id = 0;
    	
    	if (changeSlave != null) {
    		changeList.add(changeSlave);
    	}

    	if (isJoining) {
    		volume = groupVolume;
    		
    		if (isMaster()) {
    			id = groupId;
    		} else {
    			id = DeviceManager.getInstance().generateGroupId();    			
    			
    			// Resets the saved level to the current level, so the new group starts from this
    			// zone's level rather than an older maximum.
    			device.getRemoteControl().saveLevel();
    			
    			volume = device.getHost().getDeviceInfo().getPowerOnVolume();
    			groupControl = device;
    		}

    		// Keep track of the lowest group power on value
    		if ((changeSlave != null) && (changeSlave.getHost().getDeviceInfo().getPowerOnVolume() < volume)) {
    			volume = changeSlave.getHost().getDeviceInfo().getPowerOnVolume();
    			groupControl = device;
    		}
    		
    		if (changeSlave != null) {
    			// The slave records the volume and owner before the MGS is sent, so the state it
    			// reports back can find them.
    			changeSlave.getRemoteControl().beginGroupJoin(volume, groupControl, device);
        		// Raises the saved level to the loudest member, including the newcomer.
        		device.getRemoteControl().updateSavedLevel(findMaxVolume(getEnabledSlaves(), changeSlave));
        	}
    		
    		// changeList is empty when no slave is given.
    		set = new DeviceGroup(id, device, changeList, 
    				              device.getRemoteControl().getSavedLevel());
    		device.getHost().sendCommandWithValue(MessageType.MGS,
    			   				          set.toXml());
    		
    	} else {
    		if (isMaster()) {
    			
    			// Is there any slave left?
    			if ((getEnabledSlaves().size() > 1) &&
    				(changeSlave != null)) {
    				
    				// Yes; send a partial dispersal
    	    		set = new DeviceGroup(0, device, changeList, 
    	    				              device.getRemoteControl().getSavedLevel());
    	    		// A partial dispersal uses group id 0 and goes to the leaving slave's host,
    	    		// not to the master.
    	    		changeSlave.getHost().sendCommandWithValue(MessageType.MGS,
    				   		                      set.toXml());
    				
    			} else {
    			
        			// No; send a group dispersal
	    			set = new DeviceGroup(0, device, new ArrayList<Zone>(), 
	    					              null);
	    			device.getHost().sendCommandWithValue(MessageType.MGS,
	    				   		              set.toXml());
	    			device.getRemoteControl().saveLevel();
    			}
    		}
    	}
    }
    
    /**
    * Sets the group control volume
    */ 
    private void setGroupVolume(int volume) {
    	// Sent as three zero-padded digits, for example 7 gives "007". Locale.US keeps the digits
    	// ASCII.
    	groupVolume = volume;
    	
		// Send to server
		device.getHost().sendCommandWithValue(
			MessageType.MGV, 
			String.format(Locale.US, "%03d", volume)
		);    	
    }
    
    /**
     * Neutral, ungrouped, stereo output, with the group volume at the host's power-on volume.
     */
    private void reset() {
        groupId = 0;        
        channel = DeviceGroupInfo.ChannelRole.ST;
        role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
        level = 0;
        savedLevel = 0;
		groupVolume = device.getHost().getDeviceInfo().getPowerOnVolume();
    }
	
	
    /*********************************************************************
     * Field Setters/Getters
     */
			
    /**
     *  Returns the group id
     **/
    public int getGroupId() {
        return groupId;
    }
    
    /**
     *  Returns the current role in the group
     **/
    public DeviceGroupInfo.ConnectionStatus getRole() {
    	return role;
    }
		
    /**
     *  Returns if this device is a group master or not
     **/
    public boolean isGrouped() {
    	// True for any non-zero group id, whatever the role.
    	return groupId != 0;
    }

    /**
     *  Returns if this device is a group master or not
     **/
    public boolean isMaster() {
    	return (groupId != 0) &&
    		   (role == DeviceGroupInfo.ConnectionStatus.MASTER);
    }
    
    /**
     *  Returns if this device is a group slave or not
     **/
    public boolean isSlave() {
    	// The manager must also know the group id. Otherwise this zone is not treated as a slave
    	// and getMasterDevice returns itself.
    	return (groupId != 0) &&
    		   (role == DeviceGroupInfo.ConnectionStatus.SLAVE) &&
    		   DeviceManager.getInstance().hasGroupWithId(groupId);
    }
    
    /**
     * Returns the master device for this device (could be self)
     */
    public final Zone getMasterDevice() {
    	if (isSlave()) {
    		Zone master = DeviceManager.getInstance().findGroupDevice(groupId);
    		if (master != null)
    			return master;
    	}
        // Falls back to this zone when it is not a slave or the master cannot be found.
        return device;
    }  

    /**
     * Returns the list of enabled slaves (and always empty if not a master)
     */
    public List<Zone> getEnabledSlaves() {
        List<Zone> slaves = new ArrayList<Zone>();
        
        if (isMaster()) {
	        // Only slaves whose host is enabled are counted. A new list is built on each call.
	        for (Zone dev: DeviceManager.getInstance().getSlavesOfGroup(groupId)) {
	        	if (dev.getHost().getEnableState() ==
	        		RemoteConnection.EnableState.ENABLE) {
	        		slaves.add(dev);
	        	}
	        }
        }
        return slaves;
    }  

    /**
     * Returns the saved level
     */
    public int getSavedLevel() {
        return savedLevel;
    }  

    /**
     * Returns the current level
     */
    public int getLevel() {
        return level;
    }  
		
    /**
     * Returns the current output channel
     */
    public DeviceGroupInfo.ChannelRole getChannel() {
        return channel;
    }  

    /**
     * Returns if this device is capable of being set as a master
     */
    public boolean canBeMaster() {
        // Only the MASTER and MASTER_SLAVE zone modes allow mastering. Any other mode returns
        // false.
        switch (device.getZoneInfo().getMode())
        {
            case MASTER:
            case MASTER_SLAVE:
            	return true;

            case SLAVE:
            default:
            	return false;
        }
    }  

    /**
     * Returns if this device is capable of being set as a slave
     */
    public boolean canBeSlave() {
        switch ( device.getZoneInfo().getMode()) {
            case SLAVE:
            case MASTER_SLAVE:
            	return true;

            case MASTER:
            default:
            	return false;
        }
    }  

    /*********************************************************************
     * Message Senders
     */
			
    /**
     * Removes the slave device from the group.
     */
    public void removeSlave(Zone _device) {
    	// Acts only on this master's enabled slaves. Anything else is ignored.
    	if (isMaster() &&
    		getEnabledSlaves().contains(_device)) {
    		updateGroup(_device, false);
    	}
    }        
		
    /**
     * Only a master acts here, and it disperses the whole group.
     */
    public void leaveGroup() {
		if (isMaster()) {
			updateGroup(null, false);
		}
    }        
		
    /**
     * Stores the pending group volume and owner and starts the timeout timer
     */
    protected void beginGroupJoin(int vol,
    			                  Zone masterDev, Zone slaveDev) {
		
		// Save the group control parameters
		groupVolume = vol;
		groupOwner = masterDev;
		
		// Only one pending-join timeout may run. applyGroupState treats a non-null createTimer as
		// a join still pending.
		if (createTimer != null) {
			createTimer.cancel();
		}
	
		// Create the new one
		createTimer = RepeatingTimer.create(new ClearPendingStateTask(this), true);
		createTimer.start(false, 5000);    	    	
    }

    /**
     * Sent only for zones with a speaker setup. The value is the 1-based zone index followed by
     * the channel code, so index 0 gives "1" plus the code.
     */
    public void sendChannelName(DeviceGroupInfo.ChannelRole newChannel) {
		if (device.getZoneInfo().hasSpeakerSetup()) { 
			device.getHost().sendCommandWithValue(MessageType.MSS,
                           	   String.format(Locale.US, "%d%s",
                        		                 device.getZoneId().getIndex() + 1,
                                                 newChannel.getCode()));
		}
    }
    
    public void joinDevice(Zone slaveDev) {
    	if (canBeMaster() &&      // is this a master channel
    		(slaveDev.getRemoteControl() != null) && slaveDev.getRemoteControl().canBeSlave()) {
    		
    		// Drops any earlier deferred join before deciding again.
    		if (joinTimer != null) {
    			joinTimer.cancel();
    		}
    		pendingMaster = null;
	    	
	    	// A zone in another group must leave it first. scheduleJoin keeps this zone as its
	    	// pendingMaster and repeats the join once it reports neutral.
	    	if (((slaveDev.getRemoteControl().isMaster() ||
	    		  slaveDev.getRemoteControl().isSlave()) &&
	    		 (slaveDev.getRemoteControl().getGroupId() != groupId))) {
	    		slaveDev.getRemoteControl().scheduleJoin(device, slaveDev);
	    	} else 
		
			// Are we already slaved?
			if (!getEnabledSlaves().contains(slaveDev)) {
		    	
				// No; send a join slave request
				updateGroup(slaveDev, true);
			}
	    }
    }
    
    /**
     * A master disperses its own group. A slave asks its master to remove it. A neutral zone
     * schedules nothing.
     */
    protected void scheduleJoin(Zone _slaveDev, Zone _masterDev) {
    	if (isMaster()) {
			updateGroup(null, false);
    	} else if (isSlave()) {
    		Zone master = DeviceManager.getInstance().findGroupDevice(groupId);
    		
    		// Nothing to do if the master is unknown or is already the requesting zone.
    		if ((master == null) || (master == _slaveDev)) {
    			return;
    		}
    		master.getRemoteControl().removeSlave(device);
    	} else {
    		return;
    	}
    	
    	// Held until applyGroupState sees this zone turn neutral, or until ClearPendingTask runs.
    	pendingMaster = _slaveDev;
		joinTimer = RepeatingTimer.create(
    		new ClearPendingTask(this), 
    		true
    	);
		joinTimer.start(false, 5000);
    }
    
    /**
     * Sends the MRR request to the device
     */
    public void requestGroupStatus() {
    	device.getHost().sendCommandWithValue(MessageType.MRR, "01");
    }
    
    /*********************************************************************
     * Message Receivers
     */
			
    public void applyGroupState(ZoneStatus.ZoneInfo newState) {
    	
        // Applies the reported id, role and channel. On a role or group change it informs the
        // manager of the old and new membership.
        boolean roleChanged = false;
        int     oldId       = groupId;
        boolean groupChanged= false;
        DeviceGroupInfo.ConnectionStatus oldRole;
        
        oldRole = role;
		
        // Check for a group change??
        if (newState.getGroupId() != groupId) {
            groupId = newState.getGroupId();
            groupChanged = true;
        }
		
        // Check for a role change??
        if (newState.getRole() != role) {
            role = newState.getRole();
            roleChanged = true;
        }
						
		// Update the saved level
        level = device.getVolumeLevel();
        // The saved level only grows here. A lower level never replaces it.
        updateSavedLevel(level);
		
        DeviceManager mgr = DeviceManager.getInstance();

        // Check for a role or group change??
        if (roleChanged || 
            groupChanged) {
            switch (role) {
                case MASTER: 
                {
                    // A master that moved to another group disperses the old one before the new
                    // one is announced.
                    if ((oldRole == DeviceGroupInfo.ConnectionStatus.MASTER) &&
                        groupChanged && (oldId != 0) ) {
                		mgr.onGroupDispersed(
                			oldId, 
                			device
                		);
                    }
                    mgr.onGroupCreated(
                		groupId, 
                		device
                	);
                    break;
                }
				     
                case SLAVE:
                {   
                	Zone savedMasterDevice;
                	
                	// See if we have a temp master id
    				if (createTimer != null) {
    					savedMasterDevice = groupOwner;

    					// Clear the pending state
    	            	groupOwner = null;        		
    					createTimer.cancel();
						createTimer = null;
						
						if (savedMasterDevice != null) {
							savedMasterDevice.getRemoteControl().setGroupVolume(groupVolume);
							
							for (Zone dev : savedMasterDevice.getRemoteControl().getEnabledSlaves()) {
								// This zone is skipped here because setGroupVolume is called for
								// it just below.
								if (this != dev.getRemoteControl()) {
									dev.getRemoteControl().setGroupVolume(groupVolume);
								}
							}
						}
						setGroupVolume(groupVolume);
    				}
    				
                    if ((oldRole == DeviceGroupInfo.ConnectionStatus.SLAVE) &&
                        groupChanged && (oldId != 0)) {
                        mgr.onGroupWithdrawal(
                    		oldId, 
                    		device
                		);
                    }
    				mgr.onGroupJoin(
                		groupId, device
                	);
                    break;
                }
            
                default:
                {
                    if (oldRole == DeviceGroupInfo.ConnectionStatus.SLAVE) {
                        mgr.onGroupWithdrawal(
                    		oldId, 
                    		device
                		);
                    } else if (oldRole == DeviceGroupInfo.ConnectionStatus.MASTER) {
                        mgr.onGroupDispersed(
                    		oldId, 
                    		device
                		);
                    }	
                    // ensure that any prior pending join is complete
       				if (pendingMaster != null) {
                    	joinTimer.cancel();
                		pendingMaster.getRemoteControl().joinDevice(device);
                    	pendingMaster = null;
                	}
                					                    
                	break;
                }
            }
        }
		
        // setChannel notifies listeners only on an actual change.
        if (newState.getChannel() != channel) {
			setChannel(newState.getChannel());
        }
    }

    /**
     * Only raises. A saved level of 30 stays 30 for a level of 25.
     */
    public void updateSavedLevel(int _level) {
        if (savedLevel < _level) {
            savedLevel = _level;
        }
    }

    /**
     * Unlike updateSavedLevel, this can lower the saved level.
     */
    public void saveLevel() {
        savedLevel = level;
    }

    /*********************************************************************
     * Utilities
     */
			
    /**
     * Returns true if a slave device of the master group is given
     */
    public boolean isSlaveInGroup(Zone _device) {
        // True only on a master, for a zone whose mode allows slaving and that reports the same
        // group id.
        return isMaster() &&
          	(((_device.getZoneInfo().getMode() == DeviceGroupInfo.ConnectionStatus.SLAVE) ||
          	  (_device.getZoneInfo().getMode() == DeviceGroupInfo.ConnectionStatus.MASTER_SLAVE)) &&
          	 (_device.getRemoteControl().getGroupId() == groupId));
    }

    /**
     * Returns the composite mute state of all mutable devices within a group
     */
    public MuteState getMuteState() {
        int numMuted = 0;
        int numNotMuted = 0;
        
        // A zone counts only when it has volume control, an active and connected host, and power
        // on.
        if (device.getZoneInfo().hasVolumeControl() &&
	        (device.getHost().getState() == 
		     RemoteConnection.ConnectionState.ACTIVE) &&
	        device.getHost().isConnected() &&
	        device.isPowerOn()) {
	        if (device.isMuted()) {
	            ++numMuted;
	        } else {
	            ++numNotMuted;
	        }
	    }
	    
	    for (Zone dev : getEnabledSlaves()) {
            if (dev.getZoneInfo().hasVolumeControl() &&
                (dev.getHost().getState() == RemoteConnection.ConnectionState.ACTIVE) &&
                dev.getHost().isConnected() &&
                dev.isPowerOn()) {
                if (dev.isMuted()) {
                    ++numMuted;
                } else  {
                    ++numNotMuted;
                }
            }
        }
        
        // For example, 2 muted and 1 unmuted give PARTIAL_MUTE.
        MuteState result = MuteState.ALL_DISABLE;
        if ((numMuted > 0) || (numNotMuted > 0)) {
            if (numMuted == 0) {
                result = MuteState.ALL_MUTE_OFF;
            } else if (numNotMuted == 0) {
                result = MuteState.ALL_MUTE_ON;
            } else {
                result = MuteState.PARTIAL_MUTE;
            }
        } 

        return result;
    }
    
	/**
	 * A helper method that cycles the output channel to the next one
	 */
	public void cycleChannel() {
		DeviceGroupInfo.ChannelRole newState;
		
		// Cycles ST to FL to FR and back to ST. Other roles send nothing. The channel field
		// changes only when the device reports back.
		switch (channel)
		{
		    case ST:
		    	newState = DeviceGroupInfo.ChannelRole.FL;
		    	break;
		    	
		    case FL:
		    	newState = DeviceGroupInfo.ChannelRole.FR;
		    	break;
		    	
		    case FR:
		    	newState = DeviceGroupInfo.ChannelRole.ST;
		    	break;
		    	
		    default:
		    	return;
		}
		sendChannelName(newState);
	}    
	
	public void setMuteAll(boolean enable) {
		device.sendMute(enable);
		
		for (Zone _device : getEnabledSlaves()) {
			_device.sendMute(enable);
		}		
	}
	
	/**
	 * Unlike setMuteAll, zones that are powered off are skipped.
	 */
	public void setMuteOnEnabled(boolean enable) {
		if (device.isPowerOn()) {
			device.sendMute(enable);
		} 
		
		for (Zone _device : getEnabledSlaves()) {
			if (_device.isPowerOn()) {
				_device.sendMute(enable);
			}
		}
	}
	
	/**
	 * Powers the zone on/off, and for a master its enabled slaves
	 */
	public void setPower(boolean on) {
		device.sendPower(on);
		for (Zone _device : getEnabledSlaves()) {
			_device.sendPower(on);
		}
	}

	public boolean isEnabled() {
		return active;
	}

	/**
	 * Repeated calls with the same value do nothing. Adding re-announces existing membership.
	 * Removing cancels a deferred join and drops the role to neutral.
	 */
	public void setActive(boolean added) { 
		if (added) {
			if (!active) {
				active = true;
				
		        if ( role == DeviceGroupInfo.ConnectionStatus.MASTER) {
		            if (groupId > 0) {
		            	DeviceManager.getInstance().onGroupCreated(
		            		groupId, 
		            		device
		            	);
		            }
		        } else if (role == DeviceGroupInfo.ConnectionStatus.SLAVE) {
		            if (groupId > 0) {
		                DeviceManager.getInstance().onGroupJoin(
		                		groupId, 
		                		device
		                );
		            }
		        }
			}
		} else {
			if (active) {
				active = false;
				
				if (joinTimer != null) {
    				joinTimer.cancel();
    			}
    			pendingMaster = null;
   				// isMaster and isSlave are checked before the role is cleared. groupId is kept.
   				if (isMaster()) {
        			role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
   					DeviceManager.getInstance().onGroupDispersed(
   						groupId, 
   						device
   					);
   				} else if (isSlave()) {
        			role = DeviceGroupInfo.ConnectionStatus.NEUTRAL;
   					DeviceManager.getInstance().onGroupWithdrawal(
   						groupId, 
   						device
   					);
   				}
			}
		}
	}
		
	public void setChannel(DeviceGroupInfo.ChannelRole _channel) {
        if (_channel != channel) {
        	channel = _channel;
        	device.notifyChangeFor(RemoteController.Change.SP_OUTPUT_MODE, device.getZoneId());
        }
	}
    /*********************************************************************
     * Callbacks
     */
	
    /**
     * Called when the current device (this) joins a group
     */
    public void onGroupJoined(Zone _device) {
        LogUtil.LogTags.dbgLogger.debug(
        	"  post groupJoined  " +
			"(master=" + _device.getHost().getDeviceInfo().getModelName() +
            " " + _device.getZoneId() +  
            " slave=" + device.getHost().getDeviceInfo().getModelName() +
            " " + device.getZoneId()
        );
        
        notifyGroupChanged();
    }
    
    /**
     * Called when a slave device joins the group of the current device (master)
     */
    public void onSlaveJoined(Zone _device) {
        LogUtil.LogTags.dbgLogger.debug(
        	"  post slaveJoined  " +
			"(master=" + device.getHost().getDeviceInfo().getModelName() +
            " " + device.getZoneId() +  
            " slave=" + _device.getHost().getDeviceInfo().getModelName() +
            " " + _device.getZoneId()
        );

        notifyGroupChanged();
    }
    
    /**
     * Called when a group is created
     */
    public void onGroupCreated() {
        LogUtil.LogTags.dbgLogger.debug("  post groupCreated  " +
			"(master=" + device.getHost().getDeviceInfo().getModelName() +
            " " + device.getZoneId());
        
        notifyGroupChanged();
    }
    
    /**
     * Called when a slave device withdraws from the group
     */
    public void onSlaveWithdrawn(Zone _device) {
    	LogUtil.LogTags.dbgLogger.debug(
            "  post slaveWithdrawed  " +
			"(master=" + device.getHost().getDeviceInfo().getModelName() +
            " " + device.getZoneId() +  
            " slave=" + _device.getHost().getDeviceInfo().getModelName() +
            " " + _device.getZoneId());
        
        notifyGroupChanged();
    }

    /**
     * Called when a group is dispersed
     */
    public void onGroupDispersed() {
    	LogUtil.LogTags.dbgLogger.debug("  post groupDispersed  " +
    			"(device=" + device.getHost().getDeviceInfo().getModelName() +
    			" " + device.getZoneId());
        
        notifyGroupChanged();
    }        
	
    /**
     * Called when the current device (this) withdraws from the group
     */
    public void onGroupWithdrawn() {
        LogUtil.LogTags.dbgLogger.debug
        (
            "  post groupWithdrawed  " +
			"(slave=" + (device.getHost()).getDeviceInfo().getModelName() +
            " " + device.getZoneId()
        );
        
        notifyGroupChanged();
    }

    /**
     * All group callbacks end here with a GROUP change for this zone.
     */
    private void notifyGroupChanged() {
    	device.notifyChangeFor(RemoteController.Change.GROUP, device.getZoneId());
    }
    
}
