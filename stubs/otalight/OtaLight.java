// Stand-in for the light's side of the OTA exchange over GATT (a device, absent under Robolectric).
// It offers the OTA service F000 with characteristic F001 (write, indicate, CCCD 2902) and answers
// each frame the app writes with an indication, as the light does (frame layout: utils.BleUtil):
// enter OTA (0x20) -> status 0x06 "ready" at index 9; start (0x21), data (0x22) and end (0x23)
// frames -> 0x04 ACK or 0x05 NAK at index 11. Data frames must come in order; the end frame is
// ACKed only when the received image has the size and checksum the start and end frames gave.
// nak(command, times) makes it refuse the next frames of a command, to drive retries.
//
// Under Robolectric it is put behind the GATT connection by the test (ShadowBluetoothDevice's
// connection interceptor): the service is made discoverable on ShadowBluetoothGatt and relay()
// wraps the app's callback, so the light sees each write (onCharacteristicWrite, which the shadow
// calls) and answers on the main looper, as a phone's Bluetooth stack delivers indications apart
// from the write.
package otalight;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OtaLight {

    private static final String BASE_UUID = "0000%s-0000-1000-8000-00805f9b34fb";
    private static final int HEADER = 12;

    private final BluetoothGattService service = new BluetoothGattService(uuid("F000"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid("F001"),
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> naks = new HashMap<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private boolean otaMode;
    private int expectedFrames;
    private int expectedSize;
    private int nextFrame;
    private byte[] firmware;

    public OtaLight() {
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(cccd);
        service.addCharacteristic(characteristic);
    }

    private static UUID uuid(String shortUuid) {
        return UUID.fromString(String.format(BASE_UUID, shortUuid.toLowerCase()));
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    /** The image the light took after a checked end frame, or null while not upgraded. */
    public byte[] getFirmware() {
        return firmware;
    }

    /** Refuse (NAK) the next `times` frames with this command. */
    public void nak(int command, int times) {
        naks.put(command, times);
    }

    /** The callback the connection calls: the light's view of the link, forwarding to the app. */
    public BluetoothGattCallback relay(BluetoothGattCallback app) {
        // Callbacks not overridden here, such as RSSI reads, PHY updates, reliable writes and
        // service changes, fall to BluetoothGattCallback's empty defaults and never reach the app.
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorRead(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                app.onMtuChanged(gatt, mtu, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(gatt, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(gatt, c, status);
                byte[] answer = answer(c.getValue());
                // Only the CCCD value is checked: on a phone the app must also call
                // BluetoothGatt.setCharacteristicNotification for the characteristic before
                // indications reach its callback, which this light does not require.
                if (answer != null && indicationsOn()) {
                    handler.post(() -> {
                        characteristic.setValue(answer);
                        // As the stack does: the value form, which passes on to the older form.
                        app.onCharacteristicChanged(gatt, characteristic, answer);
                    });
                }
            }
        };
    }

    private boolean indicationsOn() {
        byte[] value = characteristic.getDescriptor(uuid("2902")).getValue();
        return Arrays.equals(value, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    /** The indication answering a written frame, or null for a frame the light ignores. */
    private byte[] answer(byte[] frame) {
        if (frame == null || frame.length < HEADER) return null;
        int command = frame[7] & 0xFF;
        byte[] payload = Arrays.copyOfRange(frame, HEADER, frame.length);
        byte[] reply = Arrays.copyOf(frame, HEADER);
        if (command == 0x20) {
            otaMode = true;
            reply[9] = 0x06;
            return reply;
        }
        if (!otaMode || command < 0x21 || command > 0x23) return null;
        boolean ack = !refused(command);
        if (ack && command == 0x21) {
            expectedFrames = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
            expectedSize = ((payload[2] & 0xFF) << 24) | ((payload[3] & 0xFF) << 16) | ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF);
            received.reset();
            nextFrame = 0;
        } else if (ack && command == 0x22) {
            ack = (frame[8] & 0xFF) == (nextFrame & 0xFF) && nextFrame < expectedFrames;
            if (ack) {
                received.write(payload, 0, payload.length);
                nextFrame++;
            }
        } else if (ack) {
            byte[] image = received.toByteArray();
            int sum = 0;
            for (byte b : image) sum += b & 0xFF;
            ack = image.length == expectedSize && nextFrame == expectedFrames
                    && (sum & 0xFFFF) == (((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF));
            if (ack) firmware = image;
        }
        reply[11] = (byte) (ack ? 0x04 : 0x05);
        return reply;
    }

    private boolean refused(int command) {
        Integer times = naks.get(command);
        if (times == null || times == 0) return false;
        naks.put(command, times - 1);
        return true;
    }
}
