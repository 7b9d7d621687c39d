/*
 * Saves and restores a measurement session so it can be resumed. One JSON file holds the scalar
 * state, channel gains, speaker description and optional target curve. Up to three binary files
 * hold the measurement and filter data. All files are named from a storage directory and a base
 * name. The loading constructor reads them back. save deletes every file for the base name and
 * then writes the JSON plus each non-null data array; exists and delete use the same names. The
 * keys save writes are the keys the constructor reads, so renaming one means renaming the other.
 * matches tells whether the stored speaker description equals the one built now for a layout.
 */
package com.obmelio.jp.newremote.view.Dirac.measurement;

import com.obmelio.jp.dirac.DiracUtils;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.view.Dirac.DiracFormat;
import com.obmelio.jp.newremote.view.Dirac.TargetCurveGroup;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResumeInfo {
    /**
     * Stays 0 when nothing is loaded, or when loading returns before the fields are assigned.
     */
    private int state = 0;
    private double deviceGain;
    private double levelOffset;
    private Integer _currentLvCalSpeaker;
    private Integer _numMeasurementPoint;
    /**
     * Written and read under the JSON key "measurementedPoints", which differs from the field name
     * and from the getter name.
     */
    private Integer _measuredPoints;
    private long timestamp;
    private TargetCurveGroup defaultTargetCurve;
    private ArrayList<Double> channelGains;
    private byte[] measurementData;
    private byte[] filterSdData;
    private byte[] measurementFdData;
    /**
     * Text from DiracFormat.describeSettings that matches compares against. It is empty until it
     * is loaded or set through setSpeakerLayout.
     */
    private String speakerInfo = "";

    /**
     * Loads the session stored for baseName. If loadJson returns null, or a required key is
     * missing or has the wrong type (org.json getters then throw JSONException), the constructor
     * returns early and the object keeps its defaults.
     */
    public ResumeInfo(File storage, String baseName) {
        File file = new File(storage, jsonFileName(baseName));
        JSONObject json = loadJson(file);

        if (json == null) {
            return;
        }

        // Values are read into locals first, so the fields change only after every required read
        // has succeeded.
        Integer _state;
        Double _deviceGain;
        Double _levelOffset;
        Integer _currentLvCalSpeaker;
        Integer _numMeasurementPoint;
        Integer _measuredPoints;
        Long _timestamp;

        try {
            _state = json.getInt("state");
            _deviceGain = json.getDouble("deviceGain");
            _levelOffset = json.getDouble("levelOffset");
            ArrayList<Double> _channelGains = null;
            // channelGains is optional. Without the key it stays null rather than an empty list,
            // which matches save leaving the key out when the list is null.
            if (json.has("channelGains")) {
                _channelGains = new ArrayList<>();
                JSONArray channelGains = json.getJSONArray("channelGains");
                for (int i = 0; i < channelGains.length(); i++) {
                    _channelGains.add(channelGains.getDouble(i));
                }
            }
            _currentLvCalSpeaker = json.getInt("currentLvCalSpeaker");
            _numMeasurementPoint = json.getInt("numMeasurementPoint");
            _measuredPoints = json.getInt("measurementedPoints");
            _timestamp = json.getLong("measurementTimestamp");
            // Unlike the other values, this goes straight into the field, so it stays set even if
            // reading defaultTargetCurve below throws.
            speakerInfo = json.getString("speakerInfo");

            if (_deviceGain == null ||
                    _levelOffset == null ||
                    _currentLvCalSpeaker == null ||
                    _numMeasurementPoint == null ||
                    _measuredPoints == null ||
                    speakerInfo == null) {
                return;
            }

            state = _state;
            deviceGain = _deviceGain;
            levelOffset = _levelOffset;
            channelGains = _channelGains;
            this._currentLvCalSpeaker = _currentLvCalSpeaker;
            this._numMeasurementPoint = _numMeasurementPoint;
            this._measuredPoints = _measuredPoints;
            timestamp = _timestamp;

            // The target curve is optional and is parsed only when its key is present.
            if (json.has("defaultTargetCurve")) {
                defaultTargetCurve = TargetCurveGroup.fromJson(json.getJSONObject("defaultTargetCurve"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Each data file is optional, and a missing file leaves its array null. If a file exists
        // but loads as null, loading ends there, so the files after it in the order meas_sd,
        // meas_fd, filter_sd are not read.
        file = new File(storage, dataFileName(baseName, "meas_sd"));
        if (file.exists()) {
            measurementData = loadBytes(file);
            if (measurementData == null) {
                return;
            }
        }
        file = new File(storage, dataFileName(baseName, "meas_fd"));
        if (file.exists()) {
            measurementFdData = loadBytes(file);
            if (measurementFdData == null) {
                return;
            }
        }
        file = new File(storage, dataFileName(baseName, "filter_sd"));
        if (file.exists()) {
            filterSdData = loadBytes(file);
            if (filterSdData == null) {
                return;
            }
        }
    }

    public ResumeInfo() {
    }

    /**
     * Replaces everything stored for baseName with the current field values.
     */
    public boolean save(File storage, String baseName) {
        // Deleting first removes data files whose arrays are now null, so an older binary cannot
        // be picked up by the next load.
        delete(storage, baseName);

        JSONObject json = new JSONObject();
        JSONArray channelGainsJson = new JSONArray(channelGains);
        try {
            json.put("state", state);
            json.put("deviceGain", deviceGain);
            json.put("levelOffset", levelOffset);
            // The key is left out when the list is null, so the constructor restores null rather
            // than an empty list.
            if(this.channelGains != null) {
                json.put("channelGains", channelGainsJson);
            }
            // org.json's put removes the key when the value is null. A null Integer field
            // therefore leaves a required key out, and the next load returns with defaults.
            json.put("currentLvCalSpeaker", _currentLvCalSpeaker);
            json.put("numMeasurementPoint", _numMeasurementPoint);
            json.put("measurementedPoints", _measuredPoints);
            json.put("measurementTimestamp", timestamp);
            json.put("speakerInfo", speakerInfo);
            if (defaultTargetCurve != null) {
                json.put("defaultTargetCurve", defaultTargetCurve.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is written first, then each non-null array goes to its own .dat file.
        File file = new File(storage, jsonFileName(baseName));
        saveJson(file, json);

        if (measurementData != null) {
            file = new File(storage, dataFileName(baseName, "meas_sd"));
            saveBytes(file, measurementData);
        }
        if (measurementFdData != null) {
            file = new File(storage, dataFileName(baseName, "meas_fd"));
            saveBytes(file, measurementFdData);
        }
        if (filterSdData != null) {
            file = new File(storage, dataFileName(baseName, "filter_sd"));
            saveBytes(file, filterSdData);
        }

        return true;
    }

    /**
     * Checks only the JSON file, since the data files are optional and may be absent even when
     * this returns true.
     */
    public static boolean exists(File storage, String baseName) {
        File file = new File(storage, jsonFileName(baseName));
        return file.exists();
    }

    /**
     * Removes all four files for baseName. File.delete just returns false for a file that does not
     * exist, so this can be called when nothing is stored.
     */
    public static void delete(File storage, String baseName) {
        File file = new File(storage, jsonFileName(baseName));
        file.delete();
        file = new File(storage, dataFileName(baseName, "meas_sd"));
        file.delete();
        file = new File(storage, dataFileName(baseName, "meas_fd"));
        file.delete();
        file = new File(storage, dataFileName(baseName, "filter_sd"));
        file.delete();
    }

    public ArrayList<Double> getChannelGains() {
        return channelGains;
    }

    public void setDeviceGain(double deviceGain) {
        this.deviceGain = deviceGain;
    }

    public void setStateCode(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCurveGroup(TargetCurveGroup defaultTargetCurve) {
        this.defaultTargetCurve = defaultTargetCurve;
    }

    public void setCalibratedSpeakers(Integer currentLvCalSpeaker) {
        this._currentLvCalSpeaker = currentLvCalSpeaker;
    }

    public void setChannelGains(ArrayList<Double> channelGains) {
        this.channelGains = channelGains;
    }

    public void setFilterData(byte[] filterSdData) {

        this.filterSdData = filterSdData;
    }

    /**
     * Returns false when either side is null. Otherwise the stored text must equal the description
     * built now, so any change in the layout's description makes a stored session not match.
     */
    public boolean matches(SpeakerLayout speakerLayout) {
        if(speakerLayout == null || speakerInfo == null) {
            return false;
        }
        return speakerInfo.equals(DiracFormat.describeSettings(speakerLayout));
    }

    public Integer getCalibratedSpeakers() {
        return _currentLvCalSpeaker;
    }

    public void setLevelOffset(double levelOffset) {
        this.levelOffset = levelOffset;
    }

    /**
     * Stores only the text description, which is the only form matches compares.
     */
    public void setSpeakerLayout(SpeakerLayout speakerLayout) {
        this.speakerInfo = DiracFormat.describeSettings(speakerLayout);
    }

    public void setMeasuredMask(Integer measuredPoints) {
        this._measuredPoints = measuredPoints;
    }

    public void setFinalData(byte[] measurementFdData) {
        this.measurementFdData = measurementFdData;
    }

    public TargetCurveGroup getCurveGroup() {
        return defaultTargetCurve;
    }

    public void setMeasurementPointCount(Integer numMeasurementPoint) {
        this._numMeasurementPoint = numMeasurementPoint;
    }

    public void setMeasurementData(byte[] measurementData) {
        this.measurementData = measurementData;
    }

    public double getDeviceGain() {
        return deviceGain;
    }

    public byte[] getFilterData() {
        return filterSdData;
    }

    public double getLevelOffset() {
        return levelOffset;
    }

    public byte[] getFinalData() {
        return measurementFdData;
    }

    public byte[] getMeasurementData() {
        return measurementData;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Integer getMeasuredMask() {
        return _measuredPoints;
    }

    public Integer getMeasurementPointCount() {
        return _numMeasurementPoint;
    }

    public int getStateCode() {
        return state;
    }

    /**
     * For baseName "resume" this gives "resume.json".
     */
    public static String jsonFileName(String baseName) {
        return baseName + ".json";
    }

    /**
     * For baseName "resume" and name "meas_fd" this gives "resume_meas_fd.dat", the pattern used
     * for all three data files.
     */
    public static String dataFileName(String baseName, String name) {
        return baseName + "_" + name + ".dat";
    }

    private byte[] loadBytes(File file) {
        return DiracUtils.loadFile(file);
    }

    private JSONObject loadJson(File file) {
        return DiracUtils.loadJsonObject(file);
    }

    private void saveBytes(File file, byte[] data) {
        DiracUtils.saveToFile(file, data);
    }

    private void saveJson(File file, JSONObject json) {
        DiracUtils.saveToFile(file, json);
    }
}
