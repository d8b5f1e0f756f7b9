/*
 * Holds what is known about one scanned BLE peripheral: signal strength, fields parsed from its
 * advertisement record, and device-information strings read after connecting, all kept in one
 * key/value map. The constructor parses the first scan record. Later scans call parseScanRecord
 * again, which refreshes RSSI every time but reparses only a changed record. BLEObject connects
 * through connectGatt and queues reads of the device-information characteristics.
 * characteristicHandler stores each reply under the characteristic's UUID string, which is where
 * getManufacturer, getModel, getHardware and getSoftware look it up.
 */
package com.landavio.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * BLE设备
 */
public final class BLEModule {
    /**
     * Keys in attributes for values parsed from advertisements; device-information values are
     * keyed by UUID strings instead, so the two sets never share a key.
     */
    public static final String CBManufacturerDataKey = "manufacturerData";
    public static final String CBServiceUUIDsKey = "serviceUUIDs";
    public static final String CBLocalNameKey = "localName";

    private final BluetoothDevice device;
    BluetoothGatt gatt;
    final static UUID DEVICE_INFO_SERVICE_UUID = BLEManager.UUID("180a");// 设备信息服务
    private final static UUID manufacturerNameUuid = BLEManager.UUID("2a29");// 制造商
    private final static UUID modelNumberUuid = BLEManager.UUID("2a24");// 型号
    private final static UUID hardwareRevisionUuid = BLEManager.UUID("2a27");// 硬件版本
    private final static UUID softwareRevisionUuid = BLEManager.UUID("2a28");// 软件版本
    final static UUID[] deviceInfoCharacteristicUuids = new UUID[]{manufacturerNameUuid, modelNumberUuid, hardwareRevisionUuid, softwareRevisionUuid};
    /**
     * Ascending bounds for rssiLevel: the level is the index of the highest bound the reading
     * exceeds, so -70 dBm gives 2 and -40 dBm gives 4.
     */
    private final static int[] rssiThresholds = new int[]{-95, -86, -78, -65, -50};
    private final HashMap<String, Object> attributes = new HashMap<>();
    /**
     * Used until the first reading; level 1 is what -80 dBm gives under rssiThresholds.
     */
    private int rssi = -80;
    private int rssiLevel = 1;
    int rssiSamples;

    /**
     * Set by BLEObject after discovery; servicesInitialized stays true for the module's life, so
     * device-information reads are queued only on the first successful discovery, not after each
     * reconnect.
     */
    BluetoothGattService deviceInfoService;
    boolean servicesInitialized = false;
    /**
     * Attached to the device-information read commands; stores the value, decoded as a string from
     * offset 0, under the characteristic's UUID string and ignores other reply types.
     */
    BLEObject.Command.Handler characteristicHandler = new BLEObject.Command.Handler() {
        // 连接对象使用
        @Override
        public void run(Object target) {
            if (target instanceof BluetoothGattCharacteristic) {
                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) target;
                setData(characteristic.getUuid().toString(), characteristic.getStringValue(0));
            }
        }
    };

    BLEModule(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;

        parseScanRecord(rssi, scanRecord);
    }

    /**
     * Uses autoConnect false; the handle is also kept in gatt, which getService and getServices
     * rely on.
     */
    final BluetoothGatt connectGatt(Context context, BluetoothGattCallback callback) {
        return gatt = device.connectGatt(context, false, callback);
    }

    /**
     * A reading equal to the stored one, or not negative, changes nothing. The loop keeps the last
     * threshold exceeded; a reading at or below -95 exceeds none, so the previous level stays.
     */
    final void updateRssi(int rssi) {
        rssiSamples = 0;
        if (this.rssi != rssi && rssi < 0) {
            // 如果距离不变化，则不进行写
            for (int i = 0; i < rssiThresholds.length; i++) {
                if (rssi > rssiThresholds[i]) {
                    rssiLevel = i;
                }
            }

            this.rssi = rssi;
        }
    }

    // 搜索发现添加对应广播报文
    private byte[] scanRecord;

    /**
     * 解析广播数据
     *
     * @param rssi
     * @param record
     */
    final void parseScanRecord(int rssi, byte[] record) {
        updateRssi(rssi);
        // An unchanged record keeps the previous attributes; Arrays.equals treats two nulls as
        // equal, so a null record on the first call also returns here.
        if (Arrays.equals(record, scanRecord)) {
            return;
        }

        // Old advertisement values are dropped first so fields absent from the new record do not
        // linger.
        attributes.remove(CBLocalNameKey);
        attributes.remove(CBServiceUUIDsKey);
        attributes.remove(CBManufacturerDataKey);
        scanRecord = record;

        int advertisedDataLength = 31;
        List<UUID> uuids = new ArrayList<UUID>();
        ByteBuffer manufacturerData = ByteBuffer.allocate(Math.max(advertisedDataLength + 17, record.length));
        int index = 0;
        // Each field is a length byte (counting type and data), a type byte, then data; the walk
        // stops at a zero length, at a field running past the record, or after 62 bytes.
        while (index < advertisedDataLength * 2 && index < record.length) {
            int fieldLength = record[index] & 0xff;
            if (fieldLength == 0) {
                break;
            }
            if (index + fieldLength >= record.length) {
                break;
            }

            int fieldName = record[index + 1] & 0xff;
            switch (fieldName) {
                case 0x02:
                case 0x03:
                    byte[] uuid16 = new byte[]{0, 0, 0, 0, 0, 0, 0x10, 0, -128, 0, 0, -128, 95, -101, 52, -5};
                    ByteBuffer buf = ByteBuffer.wrap(uuid16);
                    // Each 16-bit value is stored low byte first, so its two bytes are swapped
                    // into positions 2 and 3 of the template; a field of length 5 yields two
                    // UUIDs, at i = 0 and i = 2.
                    for (int i = 0; i + 1 < fieldLength - 1; i += 2) {
                        buf.put(2, record[index + i + 3]);
                        buf.put(3, record[index + i + 2]);
                        uuids.add(new UUID(buf.getLong(0), buf.getLong(8)));
                    }
                    break;
                case 0x06:
                case 0x07:
                    ByteBuffer uuidWrapper = ByteBuffer.wrap(record);
                    uuidWrapper.order(ByteOrder.LITTLE_ENDIAN);

                    // Little-endian 128-bit value: the last 8 data bytes give the most significant
                    // half and the first 8 the least; a field of length 17 yields one UUID.
                    for (int i = 0; i + 15 < fieldLength - 1; i += 16) {
                        uuids.add(new UUID(uuidWrapper.getLong(index + i + 10), uuidWrapper.getLong(index + i + 2)));
                    }
                    break;
                case 0x09:
                    setData(CBLocalNameKey, new String(record, index + 2, fieldLength - 1));
                    break;
                case 0xff:
                    // Several fields of this type are appended one after another into the same
                    // buffer.
                    manufacturerData.put(record, index + 2, fieldLength - 1);
                    break;
            }
            index += fieldLength + 1;
        }

        // Stored only when non-empty, so getDiscoverServices returns null rather than an empty
        // list.
        if (uuids.size() > 0) {
            attributes.put(CBServiceUUIDsKey, uuids);
        }

        ((Buffer) manufacturerData).flip();
        // After flip the limit equals the bytes written; zero means no such field, and the key
        // stays absent.
        if (manufacturerData.limit() > 0) {
            byte[] array = new byte[manufacturerData.limit()];
            System.arraycopy(manufacturerData.array(), 0, array, 0, array.length);
            setData(CBManufacturerDataKey, array);
        }
    }

    //region getter
    public final boolean containsDiscoverService(UUID serviceUuid) {
        List<UUID> uuids = getDiscoverServices();
        return uuids != null ? uuids.contains(serviceUuid) : false;
    }

    public final String getAddr() {
        return device != null ? device.getAddress() : "00:00:00:00:00:00";
    }

    public final Object getData(String key) {
        return attributes.get(key);
    }

    public final BluetoothDevice getDevice() {
        return device;
    }

    /**
     * 服务发现时的服务
     *
     * @return
     */
    public final List<UUID> getDiscoverServices() {
        return (List<UUID>) attributes.get(CBServiceUUIDsKey);
    }

    public final BluetoothGatt getGatt() {
        return gatt;
    }

    public final String getHardware() {
        // String.valueOf turns a missing value into the text "null"; getManufacturer, getModel and
        // getSoftware behave the same.
        return String.valueOf(attributes.get(hardwareRevisionUuid.toString()));
    }

    public final String getManufacturer() {
        return String.valueOf(attributes.get(manufacturerNameUuid.toString()));
    }

    public final byte[] getManufacturerData() {
        return (byte[]) attributes.get(CBManufacturerDataKey);
    }

    public final String getModel() {
        return String.valueOf(attributes.get(modelNumberUuid.toString()));
    }

    public final String getName() {
        // The advertised name takes precedence over the system's name for the device.
        String name = (String) attributes.get(CBLocalNameKey);
        if (name == null && device != null ) {
            name = device.getName();
        }
        return name;
    }

    public final int getRssi() {
        return rssi;
    }

    public final int getRssiLevel() {
        return rssiLevel;
    }

    public final BluetoothGattService getService(UUID uuid) {
        // Needs connectGatt to have run first; gatt is null until then.
        return gatt.getService(uuid);
    }

    public final List<BluetoothGattService> getServices() {
        return gatt.getServices();
    }

    public final String getSoftware() {
        return String.valueOf(attributes.get(softwareRevisionUuid.toString()));
    }

    public final void setData(String key, Object o) {
        attributes.put(key, o);
    }
    //endregion
}
