package com.obmelio.jp.newremote.auth;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the values handed to the Login-with-Amazon app.
 */
public class Codec {

    private Codec() {
    }

    /**
     * @return the text as Base64 of its UTF-8 bytes
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
