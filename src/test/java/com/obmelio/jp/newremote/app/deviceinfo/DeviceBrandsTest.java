/*
 * Checks that DeviceBrands.create turns the receiver's device info text into a model of the unit,
 * and that it returns null when that text cannot give one. The first test reads the registry's
 * entry for the shipped AV-R100 and checks values from each part of the model; the second feeds
 * small hand-written documents.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.audio.ServerRegistry;
import com.obmelio.jp.newremote.discovery.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The NRI reply (the receiver's device info XML) read into the model of the unit. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBrandsTest {

    @Test
    public void shippedModelGivesZonesInputsServicesAndFunctions() {
        DeviceBrands model = DeviceBrands.create(new Device(), ServerRegistry.getInstance().lookupCode("AV-R100"));

        assertEquals("AV-R100", model.getModelName());
        assertEquals(2018, model.getModelYear());
        assertEquals(2, model.getZones().size());
        // The zone list is in order, so index 1 is the second zone.
        DeviceGroupInfo zone2 = model.getZones().get(1);
        assertEquals(Zone.ZONE2, zone2.getZone());
        assertEquals(80, zone2.getMaxVolume());
        assertEquals(DeviceGroupInfo.ConnectionStatus.SLAVE, zone2.getMode());
        // selector ids are hex, their zone attribute a mask: GAME is on the main zone only, SOURCE on zone 2 only
        assertTrue(model.supports(ConnectionType.NETWORK));
        // Both zones list nine selectors, though not the same nine, so zone 2's last entry is
        // SOURCE where the main zone has GAME.
        assertEquals(9, model.getDevices(Zone.MAIN).size());
        assertEquals(9, model.getDevices(Zone.ZONE2).size());
        assertEquals(ConnectionType.SOURCE, model.getDevices(Zone.ZONE2).get(8).getType());
        assertEquals(ServiceType.TUNEIN, model.getServiceList().get(1).getServiceType());
        assertFalse(model.getServiceList().get(6).isAvailableFor(Zone.ZONE2));   // Alexa: main zone only
        // numbers of the tuner and the functions are decimal
        assertEquals(87500, model.getTunerSettings(TunerBand.FM).getRange().getLow());
        assertEquals(40, model.getPresetCount());
        assertEquals(DeviceBrands.CdPlayerControl.FULL, model.getCdPlayerControl());
        assertTrue(model.supportsMultiroom());
        assertEquals(SoundModeSetting.SoundMode.GAME, model.getEntry(3).getMode());
    }

    @Test
    public void brokenDocumentsGiveNoModel() {
        Device device = new Device();
        // Each of these must give null: text that is not XML, an unclosed zone, an attribute with
        // no value, a device without a model, and a zone id of 9.
        assertNull(DeviceBrands.create(device, "N/A"));
        assertNull(DeviceBrands.create(device, "<device model=\"X\"><zone id=\"1\"></device>"));
        assertNull(DeviceBrands.create(device, "<device model=\"X\"><zone id=\"1\" volmax=/></device>"));
        assertNull(DeviceBrands.create(device, "<device><zone id=\"1\"/></device>"));
        assertNull(DeviceBrands.create(device, "<device model=\"X\"><zone id=\"9\"/></device>"));

        // A function with value "0" counts as unsupported, while one listed without a value counts
        // as present.
        DeviceBrands model = DeviceBrands.create(device,
                "<device model=\"X\"><zone id=\"1\"/><function id=\"Cec\" value=\"0\"/><function id=\"Tuner\"/></device>");
        assertFalse(model.supportsCec());
        assertTrue(model.hasTuner());
    }
}
