/*
 * Describes one network service that a device offers. parse builds it from an element's attributes
 * through load, and load rejects an entry whose service id is missing or unknown or whose value
 * attribute is 0. createThisDevice builds the phone's own entry without any attributes, using a
 * brand-specific label. enableFlags is a zone bit mask tested against Zone.getMask. Icon choice
 * depends on musicServer and on the service type.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.HashMap;

public class DeviceInfo2 {
	protected ServiceType type;
	protected String name;
	
	protected String account;
	
	protected String password;

    private boolean musicServer;
    
	/**
	 * 0xff sets every zone bit, so isEnabledFor is true for any Zone, including ALL, whose mask is
	 * 0xFF.
	 */
	private int enableFlags = 0xff; //全機能対応
	protected boolean addQueue = false;
	protected boolean sort = false;
	private boolean multiPage = false;

	protected DeviceInfo2(){
		// New で取得しては基本的にダメです
	}

	/**
	 * parse returns null whenever load returns false, so callers must handle a missing service.
	 */
	public static DeviceInfo2 parse(HashMap<String, String> values , int deviceInfoVersion) {
		DeviceInfo2 deviceInfo = new DeviceInfo2();
		if (deviceInfo.load(values, deviceInfoVersion)) {
			return deviceInfo;
		}
		else {
			return null;
		}
	}
	/**
	 * sort is never set here, so it keeps its false default and the entry is not sortable.
	 */
	public static DeviceInfo2 createThisDevice() {
		DeviceInfo2 thisDevice = new DeviceInfo2();
		thisDevice.type = ServiceType.THIS_DEVICE;
		int label;
        if (Brand.current() == Brand.pioneer) {
            label = R.string.thisDeviceServicePioneer;
        } else {
            label = R.string.thisDeviceService;
        }
		String labelString = ResourceUtils.getStringById(label);
		thisDevice.name = labelString;
		thisDevice.account = "";
		thisDevice.password = "";
		thisDevice.musicServer = false;
		thisDevice.enableFlags = 0xff; //全機能対応
		thisDevice.addQueue = false;
		thisDevice.multiPage = false;
	
		return thisDevice;
	}
	public boolean isAddQueue(){
		return addQueue;
		
	}
	public boolean isEnabledFor(Zone zone) {
        // With enableFlags 5 (binary 101), MAIN (mask 1) and ZONE3 (mask 4) are enabled, but ZONE2
        // (mask 2) is not.
        return (enableFlags & zone.getMask()) != 0;
    }
	public boolean isAvailableFor(Zone zone) {
		return isEnabledFor(zone);
	}
    public boolean load(HashMap<String, String> values , int deviceInfoVersion) {
    	// The mask is reset first, so reloading an instance never keeps a mask from an earlier
    	// element that had no enable attribute.
    	enableFlags = 0xff;
    	String s;
    	s = values.get("id");
    	if (s != null) {
            type = ServiceType.fromId(DeviceBrands.parseInt(s));
        } else {
            return false;
        }
        // ServiceType.fromId returns null for codes it does not list, so an unknown service is
        // rejected here.
        if (type == null) {
            return false;
        }
        s = values.get("value");
        // A missing value attribute is accepted; only an explicit 0 marks the entry invalid.
        if (s != null) {
            if (DeviceBrands.parseInt(s) == 0) { // invalid
            	return false;
            }
        }

        s = values.get("name");
        if (s != null){
        	name = s.trim();
        }
        else {
        	name = "";
        }
        // Only DLNA entries from device info version 2016 or later count as a music server, and
        // for them both icon getters use ic_service_musicserver.
        if (deviceInfoVersion >= 2016 && type == ServiceType.DLNA) {
        	musicServer = true;
        }
        else {
        	musicServer = false;
        }
        
        s = values.get("account");
        if (s != null){
        	account = s;
        }
        else {
        	account = "";
        }
        s = values.get("passwrd");
        if (s != null){
        	password = s;
        }
        else {
        	password = "";
        }
        
        s = values.get("enable");
        // Without an enable attribute the mask stays 0xff, meaning all zones.
        if (s != null) {
            enableFlags = DeviceBrands.parseInt(s);
        }
        
        s = values.get("addqueue");
        if (null!=s) {
        	addQueue=(DeviceBrands.parseInt(s) == 1);
		}
        else {
        	addQueue = false;
		}
        s = values.get("sort");
        if (null!=s) {
        	sort = (DeviceBrands.parseInt(s) == 1);
		}
        else {
        	sort = false;
		}
        s = values.get("multipage");
        // multiPage is true only when the attribute is present and parses to 1.
        multiPage = (s != null && DeviceBrands.parseInt(s) == 1);
        return true;
    }
    

	public boolean isSortable() {
		return sort;
	}

	/**
	 * isAvailable returns the sort flag, the same value as isSortable.
	 */
	public boolean isAvailable() {
		return sort;
	}

	/**
	 * isPlayable returns the addqueue flag, the same value as isAddQueue.
	 */
	public boolean isPlayable() {
		return addQueue;
	}

	public Drawable getIcon() {
		if (musicServer) {
			return ResourceUtils.getDrawableByName("ic_service_musicserver");
		}
		else {
			return ResourceUtils.getServiceIcon(type);
		}
	}
	
	/**
	 * True for the thirteen streaming types listed in ResourceUtils.isStreamingService; isIconOnly
	 * and isCompactType return the same answer.
	 */
	public boolean hasIcon() {
		return ResourceUtils.isStreamingService(type);
	}

	public boolean isIconOnly() {
		return hasIcon();
	}

	public boolean isCompactType() {
		return hasIcon();
	}
	
	/**
	 * Unlike getIcon, this goes through getServiceLargeIcon, so FIRE_CONNECT and FLARE_CONNECT get
	 * their large images here.
	 */
	public Drawable getSmallIcon() {
		if (musicServer) {
			return ResourceUtils.getDrawableByName("ic_service_musicserver");
		}
		else {
			return ResourceUtils.getServiceLargeIcon(type);
		}
	}
	
	public String getName(){
		return name;
	}
	/**
	 * getDisplayName returns the same trimmed name as getName. getType, getServiceType and getId
	 * below all return the same type.
	 */
	public String getDisplayName(){
		return name;
	}
	public ServiceType getType() {
	    return type;
	
	}
	public ServiceType getServiceType() {
	    return type;
	}
	public ServiceType getId() {
	    return type;
	}
	public boolean isMultiPage() {
	
	    return multiPage;
	}

}
