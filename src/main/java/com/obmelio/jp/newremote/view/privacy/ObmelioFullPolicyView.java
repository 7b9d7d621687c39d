/*
 * Builds the full OBMELIO policy page for a list of zones that can change while the view is shown.
 * As in the short version, the first zone picks the _p or _o message set and the page lists
 * distinct model names; here eight messages are placed, some two to a paragraph. updateZones swaps
 * in a new list from the owning fragments' onDeviceChanged. It hands off to the inherited onReady
 * only when more than one zone is present.
 */
package com.obmelio.jp.newremote.view.privacy;

import android.content.Context;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.PrivacyConsent.ProviderFlag;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full OBMELIO EULA.
 *
 */
public class ObmelioFullPolicyView extends PrivacyPolicyView {

    /**
     * Not final: updateZones replaces it, and getBody and getDeviceNames read it at each build.
     */
    private List<Zone> zones;

    ObmelioFullPolicyView(Context ctx, List<Zone> z, SetupFlowFragment.FlowListener l) {
        super(ctx, l);
        zones = z;
    }

    /**
     * Same distinct-name join as the short view. Models X, X, Y yield "X, Y"; no zones yield an
     * empty string.
     */
    private String getDeviceNames() {
        String deviceNameDisplay = "";
        List<String> deviceNameList = new ArrayList<String>();
        for (Zone z : zones) {
            String deviceName = z.getHost().getDeviceInfo().getModelName();
            boolean nameAlreadyAdded = false;
            for (String name : deviceNameList) {
                if (name.equals(deviceName)) {
                    nameAlreadyAdded = true;
                    break;
                }
            }
            if (!nameAlreadyAdded) {
                deviceNameList.add(deviceName);
                if (deviceNameDisplay.length() > 0) {
                    deviceNameDisplay += ", ";
                }
                deviceNameDisplay += deviceName;
            }
        }
        return deviceNameDisplay;
    }

    @Override
    protected ProviderFlag getStep() {
        return ProviderFlag.OBMELIO;
    }

    /**
     * Called when the device list may have changed.
     */
    void updateZones(List<Zone> z) {
        // With zero or one zone the new list is only stored and shows up at the next getBody call;
        // onReady runs only for two or more zones.
        zones = z;
        if (zones.size() > 1) {
            onReady();
        }
    }

    @Override
    protected String getBody() {
        String b[] = new String[8];
        // A null or empty list, or a first zone reporting isObmelio, selects the _o texts.
        if (zones != null && zones.size() != 0 && !zones.get(0).getHost().getDeviceInfo().isObmelio()) {
            b[0] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message1_p);
            b[1] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message2_p);
            b[2] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message3_p);
            b[3] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message4_p);
            b[4] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message5_p);
            // Left unescaped as the link target; only its copy used as link text below is escaped.
            b[5] = ResourceUtils.getStringById(R.string.ObmelioPrivacyPolicy_Message6_p);
            b[6] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message7_p);
            b[7] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message8_p);
        } else {
            b[0] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message1_o);
            b[1] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message2_o);
            b[2] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message3_o);
            b[3] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message4_o);
            b[4] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message5_o);
            b[5] = ResourceUtils.getStringById(R.string.ObmelioPrivacyPolicy_Message6_o);
            b[6] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message7_o);
            b[7] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message8_o);
        }
        // Paragraph order differs from array order: b[1] and b[2] share a paragraph, b[7] comes
        // before the device names, and b[3] and b[4] share one after them.
        return "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><link rel='stylesheet' href='./PrivacyPolicy.css' type='text/css'></head><body>\n<p>"
                + b[0]
                + "</p><p>" + b[1]
                + b[2]
                + "</p><p>" + b[7]
                + "</p><p>" + escape(getDeviceNames())
                + "</p><p>" + b[3]
                + b[4]
                + "</p><p>" + buildLink(escape(b[5]), b[5])
                + "</p><p>" + b[6]
                + "</p></body></html>";
    }

}
