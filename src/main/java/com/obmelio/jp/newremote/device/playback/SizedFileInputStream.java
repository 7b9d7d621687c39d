/*
 * Wraps a file stream so that available reports a length set by the caller, while keeping the
 * response body it belongs to.
 */
package com.obmelio.jp.newremote.device.playback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class SizedFileInputStream extends FileInputStream {
    final Discovery.ResponseBody body;
    final long length;

    SizedFileInputStream(Discovery.ResponseBody body, File file, long length) throws FileNotFoundException {
        super(file);
        this.body = body;
        this.length = length;
    }

    @Override
    public int available() {
        // Returns the constructor's length cast to int; the file is not consulted, and reads do
        // not lower it.
        return (int) length;
    }
}
