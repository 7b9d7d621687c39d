/*
 * Builds a fixed map from locale code to display name at construction.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import java.util.LinkedHashMap;

/**
 * Maps locale codes to language names written in that language.
 */
class LanguageNameMap extends LinkedHashMap<String, String> {
    /**
     * LinkedHashMap keeps insertion order, so iterating yields en-US first and ja-JP last; putting
     * a repeated key would replace its name but keep its first position.
     */
    LanguageNameMap() {
        this.put("en-US", "English (USA)");
        this.put("en-GB", "English (UK)");
        this.put("en-CA", "English (Canada)");
        this.put("en-AU", "English (Australia)");
        this.put("en-IN", "English (India)");
        this.put("de-DE", "Deutsche");
        this.put("fr-FR", "Français");
        this.put("fr-CA", "Français (Canada)");
        this.put("es-ES", "Español");
        this.put("es-MX", "Español (Mexico)");
        this.put("it-IT", "Italiano");
        this.put("ja-JP", "日本語");
    }
}
