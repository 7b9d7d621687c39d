/*
 * Supplies the fixed network-top entry: createNetwork returns a DeviceInfo2 of type NET_TOP named
 * "Network" with an empty account and password.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

public class NetworkSource extends DeviceInfo2 {

	protected NetworkSource(){
		// New で取得しては基本的にダメです
	}
	
	public static NetworkSource createNetwork() {
		NetworkSource network = new NetworkSource();
		network.type = ServiceType.NET_TOP;
		network.name = "Network";
		network.account = "";
		network.password = "";
		return network;
	}
}
