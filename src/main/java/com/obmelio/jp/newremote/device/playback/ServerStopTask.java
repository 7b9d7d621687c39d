/*
 * Stops the HTTP server, then calls release even if stopping throws.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.util.LogUtil;

class ServerStopTask implements Runnable {
	final Discovery server;
	
	ServerStopTask(Discovery server) {
		this.server = server;
	}
	
	@Override
	public void run() {
		try {
			server.httpServer.stop();
			LogUtil.LogTags.upnpLogger.d("HTTP Server Stopped");
		} finally {
			server.release();
		}
	}
}
