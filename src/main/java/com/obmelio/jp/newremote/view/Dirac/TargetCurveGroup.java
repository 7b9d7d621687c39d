/*
 * Reads and writes a group of Dirac target curves as JSON: an object with "groupType" and a
 * "curves" array, each curve holding name, samplerate, channels, a two-number curtain, a list of
 * [frequency, power] pairs and a 0/1 modified flag. fromJson builds TargetCurve objects from that
 * shape and toJson writes the same shape back, with curves in array order and points in index
 * order. Load failures are logged or printed and give null instead of an exception.
 */
package com.obmelio.jp.newremote.view.Dirac;

import com.obmelio.jp.dirac.DiracUtils;
import com.obmelio.jp.dirac.TargetCurve;
import com.obmelio.jp.newremote.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TargetCurveGroup {
    public int groupType;
    public TargetCurve[] curves;

    public static TargetCurveGroup loadFromFile(File file) {
        return fromJson(DiracUtils.loadJsonObject(file));
    }

    /**
     * Returns null for a null object, groupType -1 or an empty curves array, and one malformed
     * curve rejects the whole group. A missing or mistyped key throws JSONException, which is
     * printed and also gives null.
     */
    public static TargetCurveGroup fromJson(JSONObject json) {
        try {
            if (json == null) {
                LogUtil.LogTags.drcLogger.log("Dirac target curve load failed");
                return null;
            }
            final int groupType = json.getInt("groupType");
            if (groupType == -1) {
                LogUtil.LogTags.drcLogger.log("Dirac target curve invalid group");
                return null;
            }
            final JSONArray curveList = json.getJSONArray("curves");
            if (curveList == null) {
                LogUtil.LogTags.drcLogger.log("Dirac target curve invalid group");
                return null;
            }
            final ArrayList<TargetCurve> arrayList = new ArrayList<>();
            for (int i = 0; i < curveList.length(); ++i) {
                final JSONObject curveData = curveList.getJSONObject(i);
                final String name = curveData.getString("name");
                final int samplerate = curveData.getInt("samplerate");
                final int channels = curveData.getInt("channels");
                final JSONArray curtain = curveData.getJSONArray("curtain");
                final JSONArray points = curveData.getJSONArray("points");
                final int modified = curveData.getInt("modified");
                // A curve needs exactly two curtain values, left then right, and at least two
                // points.
                if (curtain.length() != 2 || points.length() < 2) {
                    LogUtil.LogTags.drcLogger.log("Dirac target curve some required data is missing");
                    return null;
                }
                final TargetCurve curve = new TargetCurve(samplerate);
                curve.setName(name);
                curve.setChannels(channels);
                curve.setLeftCurtain((float) curtain.getDouble(0));
                curve.setRightCurtain((float) curtain.getDouble(1));
                for (int j = 0; j < points.length(); ++j) {
                    final JSONArray point = points.getJSONArray(j);
                    // Each point is a [frequency, power] array; any further entries are ignored.
                    curve.addPoint((float) point.getDouble(0), (float) point.getDouble(1));
                }
                // Stored as an int, so any non-zero value reads back as modified.
                curve.setIsModified(modified != 0);
                arrayList.add(curve);
            }
            if (arrayList.size() != 0) {
                final TargetCurveGroup group = new TargetCurveGroup();
                group.curves = arrayList.toArray(new TargetCurve[arrayList.size()]);
                group.groupType = groupType;
                return group;
            }
            LogUtil.LogTags.drcLogger.log("Dirac target curve no curves");
            return null;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * curves must be non-null; curtain and each point are written as two-number arrays, the form
     * fromJson expects.
     */
    public JSONObject toJson() throws JSONException {
        final JSONArray curveList = new JSONArray();
        TargetCurve[] curves;
        for (int length = (curves = this.curves).length, i = 0; i < length; ++i) {
            final TargetCurve tc = curves[i];
            final JSONObject curveData = new JSONObject();
            curveData.put("name", tc.name());
            curveData.put("samplerate", tc.samplerate());
            curveData.put("channels", tc.channels());
            final float[] curtain = { tc.leftCurtain(), tc.rightCurtain() };
            curveData.put("curtain", new JSONArray(curtain));
            final JSONArray points = new JSONArray();
            for (int j = 0; j < tc.numPoints(); ++j) {
                final TargetCurve.Point point = tc.getPoint(j);
                final float[] fp = { point.frequency(), point.power() };
                points.put(new JSONArray(fp));
            }
            curveData.put("points", points);
            curveData.put("modified", tc.isModified() ? 1 : 0);
            curveList.put(curveData);
        }
        final JSONObject groupData = new JSONObject();
        groupData.put("groupType", groupType);
        groupData.put("curves", curveList);
        return groupData;
    }

    /**
     * A JSONException is printed and swallowed, and the result of DiracUtils.saveToFile is not
     * passed back, so the caller cannot tell whether the write succeeded.
     */
    public void saveToFile(File file) {
        try {
            DiracUtils.saveToFile(file, toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
