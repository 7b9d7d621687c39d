/*
 * Builds a DeviceInfo2 entry through create only, with the given service type, name and queue
 * flag, and an empty account and password.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

public class CustomSource extends DeviceInfo2 {
	private CustomSource(){
		// 生成はcreateのみ
	}
	public static CustomSource create(ServiceType type, String name, boolean addqueue){
		CustomSource ret = new CustomSource();
		ret.type = type;
		ret.name = name;
		ret.account = "";
		ret.password = "";
		ret.addQueue = addqueue;
		return ret;
		
	}
}
