package com.obmelio.jp.newremote.b.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ChannelRole;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo.ConnectionStatus;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver's multiroom state (MDI) as the group edit and the connection read it. */
@RunWith(RobolectricTestRunner.class)
public class GroupStatusTest {

    private static String mdi(String zones) {
        // Wraps the zone elements in an MDI of version "001" with a fixed device id.
        return "<mdi><deviceid>0009B0ABCDEF</deviceid><currentversion>001</currentversion><zonelist>" + zones + "</zonelist></mdi>";
    }

    @Test
    public void mdiZonesAreReadOnGoodAndBrokenInputAndAsTheDemoReceiverWritesThem() {
        ZoneStatus status = ZoneParser.parse(mdi(
                "<zone id=\"1\" groupid=\"5\" ch=\"FL\" role=\"MASTER\" roomname=\"Den\" powerstate=\"1\" iconid=\"3\" color=\"2\" delay=\"x\"/>"
                        + "<zone id=\"2\" groupid=\"7\" ch=\"ST\" role=\"NEUTRAL\" powerstate=\"0\" iconid=\"?\"/>"
                        + "<zone id=\"3\" groupid=\"5\" ch=\"ST\" role=\"BOSS\"/>"
                        + "<zone id=\"4\" groupid=\"5\" role=\"SLAVE\"/>"
                        + "<zone id=\"9\" groupid=\"5\" ch=\"ST\" role=\"SLAVE\"/>"));
        // currentversion "001" reads as the number 1.
        assertEquals(1, status.getVersion());
        ZoneStatus.ZoneInfo master = status.getZone(Zone.MAIN);
        assertEquals(ConnectionStatus.MASTER, master.getRole());
        assertEquals(5, master.getGroupId());
        assertEquals(ChannelRole.FL, master.getChannel());
        assertEquals("Den", master.getRoomName());
        assertTrue(master.isPowerOn());
        assertEquals(3, master.getIconId());
        assertEquals(2, master.getColor());
        // delay="x" is no number, so it reads as 0.
        assertEquals(0, master.getDelay());
        // a zone in no group has no group id; a broken number is 0
        ZoneStatus.ZoneInfo neutral = status.getZone(Zone.ZONE2);
        assertEquals(0, neutral.getGroupId());
        assertEquals(0, neutral.getIconId());
        // an unknown role, a missing channel and a zone the receiver cannot have are left out
        assertNull(status.getZone(Zone.ZONE3));
        assertNull(status.getZone(Zone.ZONE4));
        // Of the five zones only ids 1 and 2 are kept: zone 3 has role BOSS, zone 4 has no ch, and
        // 9 is no zone.
        assertEquals(2, status.zones.size());

        // the demo receiver's MDI (toXml) reads back the same
        ZoneStatus again = ZoneParser.parse(status.toXml());
        // The document's device id is carried into each zone.
        assertEquals("0009B0ABCDEF", again.getZone(Zone.MAIN).deviceId);
        assertEquals(ConnectionStatus.MASTER, again.getZone(Zone.MAIN).getRole());
        assertEquals(ChannelRole.FL, again.getZone(Zone.MAIN).getChannel());
        assertEquals(5, again.getZone(Zone.MAIN).getGroupId());
        assertEquals(ConnectionStatus.NEUTRAL, again.getZone(Zone.ZONE2).getRole());

        // a broken answer is not taken (the connection stops at it)
        assertNull(ZoneParser.parse("<mdi><deviceid>0009B0ABCDEF</devid><zonelist></zonelist></mdi>"));
    }
}
