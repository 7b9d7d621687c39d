/*
 * Persists when a Dirac result was made and which speaker layout it was made for, as a JSON object
 * with "timestamp" and "speakerInfo" keys written and read through DiracUtils.
 */
package com.obmelio.jp.newremote.view.Dirac;

import com.obmelio.jp.dirac.DiracUtils;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public final class DiracMetadata {
    private long timestamp;
    private String speakerInfo;

    /**
     * Returns null when the file yields no JSON object, or when either key is missing or mistyped,
     * since getLong and getString then throw.
     */
    public static DiracMetadata loadFromFile(File file) {
        final JSONObject json = DiracUtils.loadJsonObject(file);
        if (json != null) {
            try {
                DiracMetadata m = new DiracMetadata();
                m.timestamp = json.getLong("timestamp");
                m.speakerInfo = json.getString("speakerInfo");
                return m;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * True only when the stored signature equals a fresh one exactly, so any change in subwoofer
     * count, speaker presence or height kind gives false.
     */
    public boolean matchesSettings(SpeakerLayout ss) {
        if (ss != null && speakerInfo != null) {
            return speakerInfo.contentEquals(DiracFormat.describeSettings(ss));
        }
        return false;
    }

    /**
     * A null layout stores the empty string, not null.
     */
    public void setSpeakerLayout(SpeakerLayout ss) {
        speakerInfo = DiracFormat.describeSettings(ss);
    }

    public boolean saveToFile(File file) {
        try {
            final JSONObject json = new JSONObject();
            json.put("timestamp", timestamp);
            json.put("speakerInfo", speakerInfo);
            return DiracUtils.saveToFile(file, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
