/*
 * Drives a treadmill over the Bluetooth Fitness Machine Service, built on BLEObject's connection
 * and command sending. After onService finds the service and turns on notifications, onConnected
 * asks for control through the control point. A successful answer marks the device working and
 * reads the training status to set a first state. Notifications are routed by characteristic to
 * parsers that fill the shared Value and move the state through changeState, which is the only
 * place that tells the delegate of a state change.
 */
package com.landavio.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * 跑步机
 * <p>
 * A treadmill: a fitness machine that offers the Bluetooth Fitness Machine Service (FTMS). Once connected it asks
 * for the control of the machine; it then reports the machine's state and values (speed in km/h, distance in km,
 * running time in seconds, incline in %) and takes the start, pause, stop, speed and incline commands.
 * <p>
 * The status of a device that holds the control is {@link #STATUS_WORKING}; its states are the STATE_* values.
 */
public class BLEDevice extends BLEObject {

    /**
     * The device checks a delegate with instanceof before each of these calls, so a delegate of
     * only the base type gets none of them.
     */
    public interface Delegate<T extends BLEDevice> extends BLEObject.Delegate<T> {
        void didChangeState(T device, int newState, int oldState);

        void didCountdown(T device, int countdown);

        void didUpdateValue(T device);
    }

    /**
     * 已获得控制权
     */
    public static final int STATUS_WORKING = 5;

    public static final int STATE_NONE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_STARTING = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPING = 6;
    public static final int STATE_FINISH = 7;

    static final UUID FITNESS_MACHINE_SERVICE_UUID = BLEManager.UUID("1826");
    private static final UUID TREADMILL_DATA_UUID = BLEManager.UUID("2acd");
    private static final UUID TRAINING_STATUS_UUID = BLEManager.UUID("2ad3");
    private static final UUID SUPPORTED_SPEED_RANGE_UUID = BLEManager.UUID("2ad4");
    private static final UUID CONTROL_POINT_UUID = BLEManager.UUID("2ad9");
    private static final UUID MACHINE_STATUS_UUID = BLEManager.UUID("2ada");

    // Control point op codes and results
    private static final int OP_REQUEST_CONTROL = 0x00;
    private static final int OP_SET_TARGET_SPEED = 0x02;
    private static final int OP_SET_TARGET_INCLINATION = 0x03;
    private static final int OP_START_OR_RESUME = 0x07;
    private static final int OP_STOP_OR_PAUSE = 0x08;
    /**
     * A control point answer is this code, then the op code it answers, then a result code.
     */
    private static final int OP_RESPONSE = 0x80;
    private static final int RESULT_SUCCESS = 0x01;
    private static final int PARAM_STOP = 0x01;
    private static final int PARAM_PAUSE = 0x02;

    // Machine status op codes
    private static final int MACHINE_RESET = 0x01;
    private static final int MACHINE_STOPPED_OR_PAUSED = 0x02;
    private static final int MACHINE_STOPPED_BY_SAFETY_KEY = 0x03;
    private static final int MACHINE_STARTED_OR_RESUMED = 0x04;

    // Training status values
    private static final int TRAINING_OTHER = 0x00;
    private static final int TRAINING_IDLE = 0x01;
    private static final int TRAINING_PRE_WORKOUT = 0x0E;
    private static final int TRAINING_POST_WORKOUT = 0x0F;

    /**
     * 设备参数: the machine's unit system and speed range. The fitness machine service reports and takes metric
     * values, so a machine of this kind is never imperial; its speed range (km/h) is read from the machine.
     */
    public static class Param {
        private boolean imperial;
        /**
         * These defaults hold until the machine's supported speed range has been read.
         */
        private float minSpeed = 1f;
        private float maxSpeed = 16f;

        public boolean isImperial() {
            return imperial;
        }

        public float getMinSpeed() {
            return minSpeed;
        }

        public float getMaxSpeed() {
            return maxSpeed;
        }
    }

    /**
     * 运动数据: speed (km/h), distance (km), running time (s) and incline (%)
     */
    public static class Value {
        private float speed;
        private float distance;
        private int runtime;
        private int incline;

        public float getSpeed() {
            return speed;
        }

        public float getDistance() {
            return distance;
        }

        public int getRuntime() {
            return runtime;
        }

        public int getIncline() {
            return incline;
        }
    }

    private final int id;
    private final Param param = new Param();
    private final Value value = new Value();
    private int state = STATE_NONE;
    private BluetoothGattCharacteristic controlPoint;
    private BluetoothGattCharacteristic trainingStatus;

    /**
     * The range value holds the minimum and maximum as little-endian 0.01 km/h units: bytes 64 00
     * 40 06 give 1.0 and 16.0. A value shorter than four bytes keeps the defaults.
     */
    private final Command.Handler speedRangeHandler = new Command.Handler() {
        @Override
        public void run(Object target) {
            if (target instanceof BluetoothGattCharacteristic) {
                byte[] data = ((BluetoothGattCharacteristic) target).getValue();
                if (data != null && data.length >= 4) {
                    param.minSpeed = uint16(data, 0) / 100f;
                    param.maxSpeed = uint16(data, 2) / 100f;
                }
            }
        }
    };

    public BLEDevice(BLEModule module, int id) {
        super(module);
        this.id = id;
    }

    /**
     * The device of a scanned module that advertises the fitness machine service, or null.
     * Its id is the company identifier of the module's manufacturer data.
     */
    public static BLEDevice module(BLEModule module) {
        if (!module.containsDiscoverService(FITNESS_MACHINE_SERVICE_UUID)) return null;

        byte[] manufacturerData = module.getManufacturerData();
        // The first two bytes are read little-endian, so 0D 00 gives 13; missing or one-byte data
        // gives 0.
        int id = manufacturerData != null && manufacturerData.length >= 2 ? uint16(manufacturerData, 0) : 0;
        return new BLEDevice(module, id);
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public Param getParam() {
        return param;
    }

    public Value getValue() {
        return value;
    }

    public void start() {
        sendControl(new byte[]{OP_START_OR_RESUME});
    }

    public void pause() {
        sendControl(new byte[]{OP_STOP_OR_PAUSE, PARAM_PAUSE});
    }

    public void stop() {
        sendControl(new byte[]{OP_STOP_OR_PAUSE, PARAM_STOP});
    }

    /**
     * @param speed in km/h (mph on an imperial machine)
     */
    public void setSpeed(float speed) {
        // The speed is rounded to 0.01 units and sent little-endian: 8.5 gives 850, the bytes 52
        // 03.
        int hundredths = Math.round(speed * 100);
        sendControl(new byte[]{OP_SET_TARGET_SPEED, (byte) hundredths, (byte) (hundredths >> 8)});
    }

    /**
     * @param incline in %
     */
    public void setIncline(int incline) {
        // The incline is sent in signed 0.1 % units, little-endian: 3 gives 30 (1E 00), and -2
        // gives -20 (EC FF).
        int tenths = incline * 10;
        sendControl(new byte[]{OP_SET_TARGET_INCLINATION, (byte) tenths, (byte) (tenths >> 8)});
    }

    @Override
    protected boolean onService() {
        // This fails only when the service or its control point is missing; the other
        // characteristics are not checked.
        BluetoothGattService service = getModule().getService(FITNESS_MACHINE_SERVICE_UUID);
        if (service == null) return false;

        controlPoint = service.getCharacteristic(CONTROL_POINT_UUID);
        if (controlPoint == null) return false;

        setCharacteristicNotification(controlPoint, true);
        setCharacteristicNotification(service.getCharacteristic(TREADMILL_DATA_UUID), true);
        setCharacteristicNotification(service.getCharacteristic(MACHINE_STATUS_UUID), true);
        trainingStatus = service.getCharacteristic(TRAINING_STATUS_UUID);
        setCharacteristicNotification(trainingStatus, true);

        BluetoothGattCharacteristic speedRange = service.getCharacteristic(SUPPORTED_SPEED_RANGE_UUID);
        if (speedRange != null) {
            // This command carries no data, and its handler takes the range from the
            // characteristic's value.
            sendCommand(Command.obtain(speedRange, null, speedRangeHandler));
        }
        return true;
    }

    /**
     * The device reports itself working and takes a state only after this request succeeds, in
     * onControlResponse.
     */
    @Override
    protected void onConnected() {
        // 请求控制权
        sendControl(new byte[]{OP_REQUEST_CONTROL});
    }

    @Override
    protected void onDisconnected(int reason) {
        // Clearing the control point makes sendControl drop commands until onService runs again.
        // The state returns to none without the delegate being told.
        controlPoint = null;
        trainingStatus = null;
        state = STATE_NONE;
    }

    @Override
    protected boolean onRecvData(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Empty notifications are dropped; the rest are routed by characteristic UUID, and unknown
        // ones are ignored.
        if (data == null || data.length == 0) return true;

        UUID uuid = characteristic.getUuid();
        if (CONTROL_POINT_UUID.equals(uuid)) {
            onControlResponse(data);
        } else if (TREADMILL_DATA_UUID.equals(uuid)) {
            onTreadmillData(data);
        } else if (MACHINE_STATUS_UUID.equals(uuid)) {
            onMachineStatus(data);
        } else if (TRAINING_STATUS_UUID.equals(uuid)) {
            onTrainingStatus(data);
        }
        return true;
    }

    private void onControlResponse(byte[] data) {
        // Only a successful answer counts, such as 80 07 01 for a start; a failed or malformed
        // answer changes nothing.
        if (data.length < 3 || (data[0] & 0xff) != OP_RESPONSE || (data[2] & 0xff) != RESULT_SUCCESS) return;

        switch (data[1] & 0xff) {
            case OP_REQUEST_CONTROL:
                // Control has been granted: the status becomes working, and the delegate is told
                // with that status.
                status = STATUS_WORKING;
                if (getDelegate() != null) {
                    getDelegate().didConnected(this, status);
                }
                if (trainingStatus != null) {
                    // A no-data command for the training status sets the first state. A missing
                    // value, or one that gives no state (too short, or "other"), falls back to
                    // normal, as does a machine without that characteristic.
                    sendCommand(Command.obtain(trainingStatus, null, new Command.Handler() {
                        @Override
                        public void run(Object target) {
                            byte[] value = target instanceof BluetoothGattCharacteristic ? ((BluetoothGattCharacteristic) target).getValue() : null;
                            if (value == null || !onTrainingStatus(value)) {
                                changeState(STATE_NORMAL);
                            }
                        }
                    }));
                } else {
                    changeState(STATE_NORMAL);
                }
                break;
            case OP_START_OR_RESUME:
                // A machine that is already running stays running. Otherwise it waits in starting
                // until the treadmill data shows a speed.
                if (state != STATE_RUNNING) changeState(STATE_STARTING);
                break;
            case OP_STOP_OR_PAUSE:
                // No parameter is read from the answer, so the one that sendControl stored from
                // the last command decides between paused and normal.
                changeState(lastStopParam == PARAM_PAUSE ? STATE_PAUSED : STATE_NORMAL);
                break;
        }
    }

    private int lastStopParam = PARAM_STOP;

    private void onTreadmillData(byte[] data) {
        if (data.length < 2) return;

        // The flags say which fields follow, in a fixed order; a clear bit 0 means the speed is
        // present. For example, flags 0x0404 followed by F4 01 give 5.0 km/h, and the distance
        // then starts at offset 4.
        int flags = uint16(data, 0);
        int offset = 2;
        if ((flags & 0x0001) == 0 && data.length >= offset + 2) {
            // 0.01 km/h
            value.speed = uint16(data, offset) / 100f;
            offset += 2;
        }
        // Flagged fields that are not kept are skipped by their byte sizes so that later offsets
        // stay right. A kept field is read only when all its bytes are there; otherwise its last
        // value stays.
        if ((flags & 0x0002) != 0) offset += 2;
        // The distance is 24-bit little-endian meters: DC 05 00 is 1500 m, or 1.5 km.
        if ((flags & 0x0004) != 0 && data.length >= offset + 3) {
            // meters
            value.distance = ((data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)) / 1000f;
            offset += 3;
        }
        // The incline is signed 0.1 %, and the short cast turns 0xFFEC into -20, which is -2 %.
        // The 4 bytes include the ramp angle, which is skipped.
        if ((flags & 0x0008) != 0 && data.length >= offset + 4) {
            // 0.1 %, then the ramp angle
            value.incline = Math.round((short) uint16(data, offset) / 10f);
            offset += 4;
        }
        if ((flags & 0x0010) != 0) offset += 4;
        if ((flags & 0x0020) != 0) offset += 1;
        if ((flags & 0x0040) != 0) offset += 1;
        if ((flags & 0x0080) != 0) offset += 5;
        if ((flags & 0x0100) != 0) offset += 1;
        if ((flags & 0x0200) != 0) offset += 1;
        // The elapsed time is the last field read, so the offset needs no update after it.
        if ((flags & 0x0400) != 0 && data.length >= offset + 2) {
            // seconds
            value.runtime = uint16(data, offset);
        }

        // After a start answer, the first notified speed above zero moves the state to running.
        if (state == STATE_STARTING && value.speed > 0) {
            changeState(STATE_RUNNING);
        }

        // The delegate hears every data notification of two bytes or more, even one from which no
        // field was read.
        if (getDelegate() instanceof Delegate) {
            ((Delegate) getDelegate()).didUpdateValue(this);
        }
    }

    private void onMachineStatus(byte[] data) {
        switch (data[0] & 0xff) {
            case MACHINE_RESET:
            case MACHINE_STOPPED_BY_SAFETY_KEY:
                changeState(STATE_NORMAL);
                break;
            case MACHINE_STOPPED_OR_PAUSED:
                // A stop-or-pause status with parameter 2 (02 02) means paused; 02 01 or a bare 02
                // means stopped.
                changeState(data.length > 1 && (data[1] & 0xff) == PARAM_PAUSE ? STATE_PAUSED : STATE_NORMAL);
                break;
            case MACHINE_STARTED_OR_RESUMED:
                changeState(STATE_RUNNING);
                break;
        }
    }

    // Returns whether the training status gave the machine's state
    private boolean onTrainingStatus(byte[] data) {
        // Byte 0 holds flags and byte 1 the status; any value not handled below counts as running.
        if (data.length < 2) return false;

        switch (data[1] & 0xff) {
            case TRAINING_OTHER:
                return false;
            case TRAINING_IDLE:
                changeState(STATE_NORMAL);
                break;
            case TRAINING_PRE_WORKOUT:
                changeState(STATE_STARTING);
                break;
            case TRAINING_POST_WORKOUT:
                changeState(STATE_FINISH);
                break;
            default:
                changeState(STATE_RUNNING);
                break;
        }
        return true;
    }

    private void changeState(int newState) {
        int oldState = state;
        if (newState == oldState) return;

        state = newState;
        if (getDelegate() instanceof Delegate) {
            ((Delegate) getDelegate()).didChangeState(this, newState, oldState);
        }
    }

    private void sendControl(byte[] command) {
        // Commands are dropped without notice before onService has found the control point and
        // after a disconnect.
        if (controlPoint == null) return;

        if ((command[0] & 0xff) == OP_STOP_OR_PAUSE) {
            lastStopParam = command[1];
        }
        sendCommand(Command.obtain(controlPoint, command));
    }

    private static int uint16(byte[] data, int offset) {
        // This reads an unsigned 16-bit value little-endian: 34 12 gives 0x1234, which is 4660.
        // The caller must make sure two bytes remain.
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8);
    }
}
