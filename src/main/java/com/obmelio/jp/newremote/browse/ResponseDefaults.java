/*
 * Maps command codes to canned reply strings, all filled in by the constructor; several codes
 * share the same reply.
 */
package com.obmelio.jp.newremote.browse;

import java.util.HashMap;

class ResponseDefaults extends HashMap<String, String> {
    ResponseDefaults() {
        super();

        put("NM--", "NM--0");
        put("IS--", "IS--1");
        put("SS--", "SS--0");

        put ("DRMM", "DRMM1");
        put ("DRSP", "DRSP1");
        put ("DRCA", "DRNM0");
        put ("DRCM", "DRNM0");
        put ("DRPR", "DRNM0");

        put ("MS--", "MS--1");
    }
}
