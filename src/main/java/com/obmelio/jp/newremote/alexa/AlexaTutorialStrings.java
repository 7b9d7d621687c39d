/*
 * Builds a fixed lookup of Alexa tutorial phrases, keyed first by two-letter language code and
 * then by Android string resource id. Preferences reads it through the first two characters of the
 * device locale and fills each %s with the device name. Every language defines the same four ids,
 * so any id here resolves once the language key exists.
 */
package com.obmelio.jp.newremote.alexa;

import com.obmelio.pioneer.pioneerremote.R;

import java.util.HashMap;

/**
 * HashMap that provides language-specific strings for the Alexa tutorial
 */
class AlexaTutorialStrings extends HashMap<String, HashMap<Integer, String>>
{
    /**
     * All tables are filled here, so a new instance is complete at once. The three message entries
     * each carry exactly one %s and keep their surrounding quotation marks, while the speaker
     * entry has no placeholder.
     */
    AlexaTutorialStrings()
    {
        // get("en") returns the inner map just stored, so this put must come before that
        // language's entries.
        put("en", new HashMap<Integer, String>());
        get("en").put(R.string.alexa_tutorialMessage2, "\"Alexa, play music with %s.\"");
        get("en").put(R.string.alexa_tutorialMessage6, "\"Alexa, play Jazz with %s.\"");
        get("en").put(R.string.alexa_tutorialMessage7, "\"Alexa, raise the volume on the %s.\"");
        get("en").put(R.string.speaker, "Speaker");

        put("ja", new HashMap<Integer, String>());
        get("ja").put(R.string.alexa_tutorialMessage2, "\"アレクサ、%sで音楽を再生して。\"");
        get("ja").put(R.string.alexa_tutorialMessage6, "\"アレクサ、%sでジャズを再生して。\"");
        get("ja").put(R.string.alexa_tutorialMessage7, "\"アレクサ、%sのボリュームを上げて。\"");
        get("ja").put(R.string.speaker, "スピーカー");

        put("fr", new HashMap<Integer, String>());
        get("fr").put(R.string.alexa_tutorialMessage2, "\"Alexa, joue de la musique avec %s.\"");
        get("fr").put(R.string.alexa_tutorialMessage6, "\"Alexa, joue du Jazz avec %s.\"");
        get("fr").put(R.string.alexa_tutorialMessage7, "\"Alexa, monte le volume de %s.\"");
        get("fr").put(R.string.speaker, "Enceinte");

        put("de", new HashMap<Integer, String>());
        get("de").put(R.string.alexa_tutorialMessage2, "\"Alexa, spiele Musik mit %s ab.\"");
        get("de").put(R.string.alexa_tutorialMessage6, "\"Alexa, spiele Jazz mit %s ab.\"");
        get("de").put(R.string.alexa_tutorialMessage7, "\"Alexa, erhöhe die Lautstärke von %s.\"");
        get("de").put(R.string.speaker, "Lautsprecher");

        put("es", new HashMap<Integer, String>());
        get("es").put(R.string.alexa_tutorialMessage2, "\"Alexa, reproduce música con %s.\"");
        get("es").put(R.string.alexa_tutorialMessage6, "\"Alexa, reproduce jazz con %s.\"");
        get("es").put(R.string.alexa_tutorialMessage7, "\"Alexa, sube el volumen en %s.\"");
        get("es").put(R.string.speaker, "Altavoz");

        put("it", new HashMap<Integer, String>());
        get("it").put(R.string.alexa_tutorialMessage2, "\"Alexa, riproduci musica su %s.\"");
        get("it").put(R.string.alexa_tutorialMessage6, "\"Alexa, riproduci del jazz su %s.\"");
        get("it").put(R.string.alexa_tutorialMessage7, "\"Alexa, alza il volume su %s.\"");
        get("it").put(R.string.speaker, "Altoparlante");
    }
}
