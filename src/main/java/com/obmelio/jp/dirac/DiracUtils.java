/*
 * Static file helpers that report failure by returning null or false and printing the stack trace
 * instead of throwing.
 */
package com.obmelio.jp.dirac;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class DiracUtils {
    public static byte[] loadFile(File file) {
        try {
            // A missing file returns null without an exception; the buffer size comes from
            // file.length() cast to int.
            if (file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                byte[] data = new byte[(int)file.length()];
                stream.read(data);
                stream.close();
                return data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject loadJsonObject(File file) {
        try {
            byte[] data = loadFile(file);
            if (data != null) {
                // Bytes are decoded with the platform default charset; a parse failure is caught
                // below and yields null.
                String json = new String(data);
                return new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean saveToFile(File file, JSONObject object) {
        // A null object throws from toString here, outside the try in the byte overload.
        return saveToFile(file, object.toString().getBytes());
    }

    public static boolean saveToFile(File file, byte[] data) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
