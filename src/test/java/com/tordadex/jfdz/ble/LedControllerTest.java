/*
 * Tests that commands reach connected lights over BLE, run under Robolectric with two JFKJ lights
 * already connected. Each test sends through LedController or LedSettings and then reads back the
 * bytes each light received, in order, through Lights.written. The tests rely on Lights.written
 * returning only the writes made since its last call, so each test sees only its own commands.
 */
package com.tordadex.jfdz.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import app.ble.LedController;
import app.ble.LedSettings;

import com.tordadex.jfdz.Lights;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LedControllerTest {
    private BluetoothGatt first;
    private BluetoothGatt second;

    @Before
    public void twoConnectedLights() {
        // The phone is given only BLUETOOTH_CONNECT, and the tests expect that to be enough for
        // writing to the lights.
        Lights.phone(Manifest.permission.BLUETOOTH_CONNECT);
        Lights.control();
        first = Lights.connect(Lights.device("00:00:00:00:00:01", "JFKJ-1", true));
        second = Lights.connect(Lights.device("00:00:00:00:00:02", "JFKJ-2", true));
        // Discards the writes made while connecting, so the assertions below see only the commands
        // this test sends.
        Lights.written(first, second);
    }

    @Test
    public void commandsReachEveryLightInOrder() {
        // sendRgb appends a brightness byte taken from this scale: 0.4 gives 40, so (10, 20, 30)
        // becomes [1, 10, 20, 30, 40].
        LedSettings.getInstance().colorState.scale = 0.4f;
        LedController.sendRgb(10, 20, 30);
        // Bytes are signed when printed, so 255 shows as -1. The explicit 95 is used as the
        // brightness in place of the scale.
        LedController.sendColor(255, 0, 0, 95);
        LedController.sendModeColor(255, 0, 255);
        LedController.sendIntensity(70);
        byte[] mode = {8, 0, 0};
        LedController.sendPacket(mode);
        // storePacket only records the array as modePacket and sends nothing, so [8, 0, 0] appears
        // once in the expected list.
        LedController.storePacket(mode);
        List<String> expected = Arrays.asList("[1, 10, 20, 30, 40]", "[1, -1, 0, 0, 95]", "[2, -1, 0, -1]",
                "[4, 70]", "[8, 0, 0]");
        List<List<String>> writes = Lights.written(first, second);
        assertEquals(expected, writes.get(0));
        assertEquals(expected, writes.get(1));
        // An empty queue shows that every command was delivered to both lights.
        assertTrue(LedController.commandQueue.isEmpty());
        assertSame(mode, LedController.modePacket);
    }

    @Test
    public void commandSentSoonAfterAnotherIsNotLost() {
        LedController.sendIntensity(33);
        // The second command follows 40 ms after the first and must still reach both lights.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        LedController.sendModeColor(9, 8, 7);
        List<String> expected = Arrays.asList("[4, 33]", "[2, 9, 8, 7]");
        List<List<String>> writes = Lights.written(first, second);
        assertEquals(expected, writes.get(0));
        assertEquals(expected, writes.get(1));
    }

    @Test
    public void twoWritesToOneLightWithin100MsSendBoth() {
        // Writes addressed to one light by its address, with the second coming 50 ms after the
        // first.
        LedSettings.getInstance().writeCharacteristic("00:00:00:00:00:01", new byte[]{4, 1});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        LedSettings.getInstance().writeCharacteristic("00:00:00:00:00:01", new byte[]{4, 2});
        assertEquals(Arrays.asList("[4, 1]", "[4, 2]"), Lights.written(first).get(0));
    }

    @Test
    public void lightWithoutCharacteristicGetsNothing() {
        // Connected with the device flag false, and the test expects nothing to be written to it.
        BluetoothGatt plain = Lights.connect(Lights.device("00:00:00:00:00:03", "JFKJ-3", false));
        // A light whose FA00 service lacks FA02 is discovered without failing, and is not written.
        BluetoothGatt noWrite = Lights.connect(Lights.device("00:00:00:00:00:04", "JFKJ-4", false));
        BluetoothGattService service = new BluetoothGattService(Lights.SERVICE, 0);
        // Property 16 is PROPERTY_NOTIFY and permission 1 is PERMISSION_READ. The service offers
        // the notify characteristic and its config descriptor, but no characteristic to write to.
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Lights.NOTIFY, 16, 1);
        notify.addDescriptor(new BluetoothGattDescriptor(Lights.CONFIG, 1));
        service.addCharacteristic(notify);
        shadowOf(noWrite).addDiscoverableService(service);
        noWrite.discoverServices();
        // Runs the discovery callback so this light is fully set up before the command is sent.
        shadowOf(Looper.getMainLooper()).idle();
        LedController.sendIntensity(5);
        List<List<String>> writes = Lights.written(first, plain, noWrite);
        assertEquals(Arrays.asList("[4, 5]"), writes.get(0));
        assertTrue(writes.get(1).isEmpty());
        assertTrue(writes.get(2).isEmpty());
        assertTrue(LedController.commandQueue.isEmpty());
    }
}
