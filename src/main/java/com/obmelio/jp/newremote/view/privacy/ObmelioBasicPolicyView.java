/*
 * Builds the short OBMELIO policy page, which includes the distinct model names of the given
 * zones. The first zone decides which of two sets of message resources, _p or _o, is used. getStep
 * reports OBMELIO, so a fragment keeps this view while its flowStep is OBMELIO.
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
 * Short OBMELIO EULA.
 *
 */
public class ObmelioBasicPolicyView extends PrivacyPolicyView {

    /**
     * Zones whose model names are listed on the page; the first one also picks the wording.
     */
    private List<Zone> zones;

    ObmelioBasicPolicyView(Context ctx, List<Zone> zones, SetupFlowFragment.FlowListener l) {
        super(ctx, l);
        this.zones = zones;
    }

    /**
     * Joins distinct model names with a comma and space in zone order, dropping repeats by equals.
     * Models A, B, A give "A, B"; an empty list gives an empty string.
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

    @Override
    protected String getBody() {
        String[] b = new String[6];
        // The _p wording is used only when there is at least one zone and the first zone's device
        // does not report isObmelio. A null list, an empty list or an OBMELIO first zone falls
        // back to the _o wording.
        if (zones != null && zones.size() != 0 && !zones.get(0).getHost().getDeviceInfo().isObmelio()) {
            b[0] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message1_p);
            b[1] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message9_p);
            b[2] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message8_p);
            b[3] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message10_o);
            // Left unescaped because it is the link target below, where only its copy used as link
            // text is escaped.
            b[4] = ResourceUtils.getStringById(R.string.ObmelioPrivacyPolicy_Message6_p);
            b[5] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message7_p);
        } else {
            b[0] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message1_o);
            b[1] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message9_o);
            b[2] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message8_o);
            b[3] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message10_o);
            b[4] = ResourceUtils.getStringById(R.string.ObmelioPrivacyPolicy_Message6_o);
            b[5] = getEscapedString(R.string.ObmelioPrivacyPolicy_Message7_o);
        }
        // getDeviceNames returns raw model names, so they are escaped here before going into their
        // own paragraph.
        return "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/><link rel='stylesheet' href='./PrivacyPolicy.css' type='text/css'></head><body>\n<p>"
                + b[0]
                + "</p><p>" + b[1]
                + "</p><p>" + b[2]
                + "</p><p>" + escape(getDeviceNames())
                + "</p><p>" + b[3]
                + "</p><p>" + buildLink(escape(b[4]), b[4])
                + "</p><p>" + b[5]
                + "</p></body></html>";
    }

}
