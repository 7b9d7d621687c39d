/*
 * Opens and starts the HTTP server on a worker thread, then hands the server back through release.
 */
package com.obmelio.jp.newremote.device.playback;

import com.obmelio.jp.newremote.util.LogUtil;

import java.io.IOException;

class ServerStartTask implements Runnable {
	final Discovery server;

	ServerStartTask(Discovery server) {
		this.server = server;
	}

	@Override
	public void run() {
		// This return comes before the try, so release is not called when the server is already
		// running.
		if (server.isRunning()) {
			return;
		}
		try {
			server.openServer();
			server.httpServer.start();
			LogUtil.LogTags.upnpLogger.d("HTTP Server Started");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs after a successful start or an IOException.
			server.release();
		}
	}
}
