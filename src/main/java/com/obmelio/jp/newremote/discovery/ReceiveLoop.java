/*
 * Receive thread body that reads datagrams into one reused 1024-byte buffer and hands each packet
 * to the owner's parser until the thread is interrupted.
 */
package com.obmelio.jp.newremote.discovery;

import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

class ReceiveLoop implements Runnable {

	final DeviceDiscovery owner;
	
	ReceiveLoop(DeviceDiscovery owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			Thread thread = Thread.currentThread();
			final byte[] data = new byte[1024];
			final DatagramPacket packet = new DatagramPacket(data, data.length);
			while (!thread.isInterrupted()) {
				// A receive timeout is swallowed so the loop can recheck the interrupt flag; any
				// other exception ends the loop.
				try {
					owner.socket.receive(packet);
					owner.parsePacket(packet);
				} catch (SocketTimeoutException ste) {
				}
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}		
	}

}
