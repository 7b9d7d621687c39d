/*
 * Starts a local receiver before each test and points the app's discovery address at it, then runs
 * discovery and a connection against it from end to end. The test takes the first device found,
 * checks its host, port, model and id, then opens a connection and walks power and volume through
 * query, set and step commands. Every wait goes through await, which runs the Robolectric main
 * looper between checks so callbacks posted there are delivered. It ends by checking the values
 * the receiver itself now holds.
 */
package com.obmelio.jp.newremote.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.settings.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import receiver.Receiver;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryConnectionTest {
    private Receiver receiver;

    @Before
    public void startReceiver() throws Exception {
        receiver = Receiver.start("127.0.0.5");
        // The address is stored before the test creates its discovery session, so the test's host
        // assertion depends on this order.
        SettingsStore.getInstance().setDiscoveryAddress(receiver.getAddress());
    }

    @After
    public void stopReceiver() {
        receiver.stop();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper on each round; the
     * final assertTrue makes a timeout fail the test rather than return quietly.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Walks back from the end, so it returns the latest value of that type: after PWR answers "00"
     * then "01" it gives "01"; null when no such message has arrived.
     */
    private static String last(List<Message> messages, MessageType type) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getType() == type) {
                return messages.get(i).getValue().toString();
            }
        }
        return null;
    }

    @Test
    public void discoveryFindsTheReceiverAndTheConnectionExchangesPowerAndVolume() throws Exception {
        List<Device> found = new ArrayList<>();
        DeviceDiscovery discovery = DeviceDiscovery.create(new DeviceDiscovery.Listener() {
            public void onDeviceFound(DeviceDiscovery session, Device device) { found.add(device); }
            public void onDeviceUpdated(DeviceDiscovery session, Device device) { }
            public void onDeviceLost(DeviceDiscovery session, Device device) { }
            public void onDevicesChanged(DeviceDiscovery session, List<Device> devices) { }
        }, false);
        assertTrue(discovery.start2(500));
        await(() -> !found.isEmpty());
        // Only the first device found is needed, so discovery is stopped before the connection is
        // opened.
        discovery.stop();
        Device device = found.get(0);
        assertEquals("127.0.0.5", device.getHost());
        assertEquals(60128, device.getPort());
        assertEquals("AV-R100", device.getModel());
        assertEquals("0009B0A10001", device.getId());

        List<Message> messages = new ArrayList<>();
        List<Device> connected = new ArrayList<>();
        Connection connection = Connection.open(device, new Connection.Callback() {
            public void onCleared() { }
            public void onDevice(Device d) { connected.add(d); }
            public void onMessage(Message message) { messages.add(message); }
            public void onStarted() { }
        });
        // Commands are sent only after onDevice has fired, i.e. once the connection reports its
        // device.
        await(() -> !connected.isEmpty());
        connection.query(MessageType.PWR);
        await(() -> "00".equals(last(messages, MessageType.PWR)));
        connection.sendValue(MessageType.PWR, "01");
        await(() -> "01".equals(last(messages, MessageType.PWR)));
        connection.sendPair(MessageType.MVL, MessageType.MVL, "UP");
        await(() -> "29".equals(last(messages, MessageType.MVL)));
        connection.sendValue(MessageType.MVL, "30");
        connection.query(MessageType.MVL);
        // Three MVL answers are expected: the step answer "29", the answer to the set to "30", and
        // the query answer, so the last one must be "30".
        await(() -> messages.stream().filter(m -> m.getType() == MessageType.MVL).count() == 3);
        assertEquals("30", last(messages, MessageType.MVL));
        connection.close();
        // After close the receiver still holds what was sent, showing the commands reached it and
        // not just the app's messages.
        assertEquals("01", receiver.get("PWR"));
        assertEquals("30", receiver.get("MVL"));
    }
}
