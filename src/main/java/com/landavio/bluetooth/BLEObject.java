/*
 * Keeps one Bluetooth LE GATT connection to a BLEModule and runs a queue of reads and writes over
 * it, one at a time. It reconnects by itself after a drop that has no set reason and was not asked
 * for by the user. GATT callbacks and timers mostly pass their results to messageHandler on the
 * main looper, which drives status, the command queue and the Delegate calls. A link counts as
 * ready only after service discovery, the queued device-information reads and onService() have all
 * passed; then didConnected and onConnected fire. Subclasses hook in through onService,
 * onRecvData, onFailData, onConnected, onDisconnect and onDisconnected.
 */
package com.landavio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 设备对象
 * <p>
 */
public class BLEObject {
    /**
     * Empty Delegate, so a listener overrides only the callbacks it needs.
     */
    public static abstract class Adapter<T extends BLEObject> implements Delegate<T> {
        @Override
        public void didConnected(T device, int status) {

        }

        @Override
        public void didDisconnected(T device, int reason) {

        }

        @Override
        public void didFailData(BluetoothGattCharacteristic module, byte[] data) {

        }

        @Override
        public void didRecvData(BluetoothGattCharacteristic module, byte[] value) {

        }
    }

    /**
     * didConnected receives STATUS_CONNECTED and fires only when status was STATUS_CONNECTING just
     * before, so a link restored from STATUS_RECONNECTING reports only through onConnected;
     * didDisconnected receives the disconnectReason code.
     */
    public static interface Delegate<T extends BLEObject> {
        void didConnected(T device, int status);

        void didDisconnected(T device, int reason);

        void didFailData(BluetoothGattCharacteristic module, byte[] data);

        void didRecvData(BluetoothGattCharacteristic module, byte[] value);
    }

    /**
     * 未连接状态
     */
    public static final int STATUS_DISCONNECTED = 1;
    /**
     * 正在连接
     */
    public static final int STATUS_CONNECTING = 2;
    /**
     * 重新连接状态
     */
    public static final int STATUS_RECONNECTING = 3;
    /**
     * 已连接上，并且已经完成服务发现
     */
    public static final int STATUS_CONNECTED = 4;

    /**
     * Message codes for messageHandler: EVENT_TIMEOUT is posted when the queue reaches the marker
     * command whose target is the gatt, EVENT_POWEROFF on a link drop or connect timeout,
     * EVENT_SERVICE for each read, descriptor write or finished notification, EVENT_RESPONSE when
     * a characteristic write gives up.
     */
    public static final int EVENT_TIMEOUT = 1;
    public static final int EVENT_POWEROFF = 2;
    public static final int EVENT_SERVICE = 3;
    public static final int EVENT_RESPONSE = 4;

    protected static final String TAG = "BLE";
    private static final String KEY_VALUE = "value";

    /**
     * The head of the list is the command in flight; it leaves through completeCommand, or with
     * everything else through clearSend.
     */
    protected final List<Command> commands = new ArrayList<>();// 发送命令列表
    /**
     * Set from the moment sendCommand starts the queue until completeCommand finds it empty; while
     * set, sendCommand only appends.
     */
    private boolean busy;
    /**
     * retryCount counts sends of the head command, failCount counts commands given up in a row,
     * connectCount counts every time the link became ready, reconnects included.
     */
    private int retryCount, failCount, connectCount;
    int status = STATUS_DISCONNECTED;
    private boolean userDisconnect;
    private Delegate delegate;
    WeakReference<BLEManager> manager;
    private BLEModule module;
    private Object tag;
    private BluetoothGatt gatt;
    private Timer connectTimeoutTimer, reconnectTimer;// 链接超时，重置时使用
    /**
     * Any nonzero value makes handleDisconnect close for good instead of reconnecting; connect()
     * resets it to 0.
     */
    int disconnectReason;// 0为正常，1为超时，2为蓝牙关闭，3为服务校验失败，4为命令多次失败
    private Timer commandTimer;

    private android.os.Handler messageHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_POWEROFF:
                    handleDisconnect();
                    break;
                // The gatt marker has reached the head of the queue, so every command queued
                // before it, such as the device-information reads, has been answered or given up.
                case EVENT_TIMEOUT:
                    failCount = 0;
                    retryCount = 0;

                    if (connectTimeoutTimer != null) {
                        connectTimeoutTimer.cancel();
                        connectTimeoutTimer = null;
                    }

                    // A reason set meanwhile, for instance by the connect timeout, or onService()
                    // returning false keeps the link from being marked connected.
                    if (disconnectReason == 0 && onService()) {
                        connectCount++;
                        final int pre = status;
                        status = STATUS_CONNECTED;
                        if (delegate != null && pre == STATUS_CONNECTING) {
                            delegate.didConnected(BLEObject.this, status);
                        }
                        onConnected();
                    } else if (disconnectReason == 0) {
                        disconnectReason = 3;
                    }

                    // The drop comes back through onConnectionStateChange as EVENT_POWEROFF, and
                    // the nonzero reason makes handleDisconnect close instead of reconnecting.
                    if (disconnectReason != 0) {
                        // 链接有问题，断开
                        gatt.disconnect();
                    }
                    break;
                case EVENT_SERVICE:
                    final Object value = msg.obj;
                    if (value instanceof BluetoothGattCharacteristic) {
                        BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) value;
                        // A notification's value comes with its message, as the characteristic may hold a later one
                        final byte[] data = msg.peekData() != null ? msg.getData().getByteArray(KEY_VALUE) : characteristic.getValue();

                        if (delegate != null) {
                            delegate.didRecvData(characteristic, data);
                        }

                        // For notify or indicate characteristics, onRecvData returning false stops
                        // here, so the head command stays queued and its timer will send it again.
                        if (0 != (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE))) {
                            if (!onRecvData(characteristic, data)) {
                                // 数据被设备拦截
                                break;
                            }
                        }
                    }

                    // Any EVENT_SERVICE reply is credited to the head command, whatever object it
                    // came from, and runs that command's handler.
                    if (commands.size() > 0) {
                        Command command = commands.get(0);
                        if (command.handler != null) {
                            command.handler.run(value);
                        }
                    }

                    // A reply ends the run of failures and moves the queue on.
                    failCount = 0;
                    completeCommand();
                    break;
                // Posted by processQueue when a characteristic write ran out of sends.
                case EVENT_RESPONSE:
                    final Command command = (Command) msg.obj;
                    onFailData(command.value);
                    if (delegate != null) {
                        delegate.didFailData((BluetoothGattCharacteristic) command.target, command.value);
                    }
                    break;
            }
        }
    };

    /**
     * On expiry the reason becomes 1 and handleDisconnect runs via EVENT_POWEROFF, closing without
     * retry; EVENT_TIMEOUT cancels the timer once the link is ready.
     */
    private void scheduleConnectTimeout(long interval) {
        connectTimeoutTimer = new Timer();
        connectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                connectTimeoutTimer = null;
                disconnectReason = 1;
                Message.obtain(messageHandler, EVENT_POWEROFF).sendToTarget();
            }
        }, interval);
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Collects notification packets across calls; a message longer than 256 bytes overflows it
        // and throws.
        private final ByteBuffer buffer = ByteBuffer.allocate(256);// 如果不够，就会异常

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            byte[] tmp = characteristic.getValue();
            buffer.put(tmp);

            // 小于20字节，不会有后续数据
            if (tmp.length < 20) {
                // 拼接分包数据
                if (buffer.position() > tmp.length) {
                    // Earlier 20-byte packets are waiting in the buffer. Example: packets of 20,
                    // 20 and 5 bytes leave position 45, so the three are joined into one 45-byte
                    // value; a lone 8-byte packet leaves position 8 and goes on as it is.
                    tmp = new byte[buffer.position()];
                    System.arraycopy(buffer.array(), 0, tmp, 0, tmp.length);

                    characteristic.setValue(tmp);
                }

                final Message message = Message.obtain(messageHandler, EVENT_SERVICE, characteristic);
                message.getData().putByteArray(KEY_VALUE, tmp);
                message.sendToTarget();
                ((Buffer) buffer).clear();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed read posts nothing, so the command's timer sends it again; the descriptor
            // callbacks below work the same way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(messageHandler, EVENT_SERVICE, characteristic).sendToTarget();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts only on a successful connect; a connect with an error status posts
            // nothing and leaves the connect timeout to end the attempt.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 强制弹出命令，以免断开后，还要等待时间。
                Message.obtain(messageHandler, EVENT_POWEROFF).sendToTarget();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(messageHandler, EVENT_SERVICE, descriptor).sendToTarget();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Message.obtain(messageHandler, EVENT_SERVICE, descriptor).sendToTarget();
            }
        }

        // 更新rssi
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Only negative readings are passed to the module.
            if (status == BluetoothGatt.GATT_SUCCESS && rssi < 0) {
                getModule().updateRssi(rssi);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // The commands are queued on the main thread, where the queue is worked
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onServicesDiscovered(gatt, status);
                    }
                });
                return;
            }
            // Device-information reads are queued once per module, guarded by servicesInitialized,
            // for characteristics listed in BLEModule.deviceInfoCharacteristicUuids; their replies
            // go to module.characteristicHandler.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService service = module.deviceInfoService = module.gatt.getService(BLEModule.DEVICE_INFO_SERVICE_UUID);
                if (service != null && !module.servicesInitialized) {
                    final List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                    for (final BluetoothGattCharacteristic characteristic : characteristics) {
                        for (UUID uuid : BLEModule.deviceInfoCharacteristicUuids) {
                            if (uuid.equals(characteristic.getUuid())) {
                                sendCommand(Command.obtain(characteristic, null, module.characteristicHandler));
                                break;
                            }
                        }
                    }

                    module.servicesInitialized = true;
                }

                // Queued behind those reads, this marker makes processQueue post EVENT_TIMEOUT
                // once they are done.
                sendCommand(Command.obtain(BLEObject.this.gatt, null));
            } else {
                // 这里如果不行的话，需要重新连接发现
                gatt.discoverServices();
            }
        }
    };

    /**
     * Sends the head command or decides it has failed; its 500 ms timer calls this again until a
     * reply completes the command.
     */
    private void processQueue() {
        if (commands.size() == 0) {
            completeCommand();
            return;
        }

        final Command command = commands.get(0);
        // With the default retries of 3 the command is sent on calls 1 to 3, 500 ms apart, and the
        // fourth call gives up; a null gatt gives up at once.
        if (++retryCount > command.retries || gatt == null) {
            // 发送失败
            if (++failCount == 3 && gatt != null) {
                disconnectReason = 4;
                gatt.disconnect();
                return;
            }

            // 发送对象不为空
            if (delegate != null && command.value != null) {
                if (command.target instanceof BluetoothGattCharacteristic) {
                    Message.obtain(messageHandler, EVENT_RESPONSE, command).sendToTarget();
                }
            }

            completeCommand();
            return;
        }

        // A null value means read; any other value is written.
        if (command.target instanceof BluetoothGattCharacteristic) {
            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) command.target;
            if (command.value != null) {
                characteristic.setValue(command.value);
                gatt.writeCharacteristic(characteristic);
            } else {
                gatt.readCharacteristic(characteristic);
            }
        } else if (command.target instanceof BluetoothGattDescriptor) {
            BluetoothGattDescriptor descriptor = (BluetoothGattDescriptor) command.target;
            if (command.value != null) {
                descriptor.setValue(command.value);
                gatt.writeDescriptor(descriptor);
            } else {
                gatt.readDescriptor(descriptor);
            }
        } else {
            // Any other target sends nothing and completes at once; the gatt itself as target is
            // the marker that reports services ready.
            if (command.target == gatt) {
                Message.obtain(messageHandler, EVENT_TIMEOUT).sendToTarget();
            }
            completeCommand();
            return;
        }

        // 超时未回复则重发
        if (commandTimer == null) {
            commandTimer = new Timer();
        }
        final Timer timer = commandTimer;
        commandTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On the main thread, as the replies; not once the command is completed
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // completeCommand cancels and nulls commandTimer, so a task left from an
                        // earlier command sees a different timer and does nothing.
                        if (commandTimer == timer) {
                            processQueue();
                        }
                    }
                });
            }
        }, 500L);
    }

    /**
     * Formats each byte as two lowercase hex digits and a space: 5 gives "05 ", 0x1A gives "1a ",
     * and -1, whose toHexString is "ffffffff", keeps its last two digits as "ff ". Null or empty
     * input returns null; the result ends with a space.
     */
    public static String bytesToStr(byte[] buff) {
        if (buff != null && buff.length > 0) {
            StringBuilder sb = new StringBuilder(buff.length * 3);
            for (byte b : buff) {
                String str = "0" + Integer.toHexString(b) + " ";

                sb.append(str.substring(str.length() - 3));
            }

            return sb.toString();
        }
        return null;
    }

    /**
     * Drops the head command, stops its timer and starts the next one, or clears busy when none is
     * left; on an empty queue it only resets retryCount and busy.
     */
    private void completeCommand() {
        retryCount = 0;
        if (commands.size() > 0) {
            commands.remove(0);
        }
        if (commandTimer != null) {
            commandTimer.cancel();
            commandTimer = null;
        }

        if (commands.size() > 0) {
            processQueue();
        } else {
            busy = false;
        }
    }

    public BLEObject(BLEModule module) {
        this.module = module;
    }

    /**
     * Factory equal to the constructor.
     */
    public static BLEObject moudle(BLEModule module) {
        return new BLEObject(module);
    }

    /**
     * Runs for every link drop and connect timeout; a nonzero disconnectReason or a user
     * disconnect ends the connection for good, anything else starts a reconnect.
     */
    final void handleDisconnect() {
        // 断开链接
        if (status == STATUS_DISCONNECTED) {
            return;
        }

        // Queued commands are dropped on every drop, reconnect included, so nothing queued
        // survives a reconnect.
        clearSend();// 数据清空

        onDisconnect();
        if (commandTimer != null) {
            // 断开时，命令周期
            commandTimer.cancel();
            commandTimer = null;
        }

        // A Bluetooth adapter turning off or off overrides the reason with 2, so no reconnect is
        // tried.
        int bluetoothState = BluetoothAdapter.getDefaultAdapter().getState();
        if (bluetoothState == BluetoothAdapter.STATE_TURNING_OFF || bluetoothState == BluetoothAdapter.STATE_OFF) {
            // 已经关闭蓝牙不在重连
            disconnectReason = 2;
        }

        if (disconnectReason != 0 || userDisconnect) {
            // 用户端断开或者System_OFF断开
            userDisconnect = false;
            status = STATUS_DISCONNECTED;
            if (connectTimeoutTimer != null) {
                connectTimeoutTimer.cancel();
                connectTimeoutTimer = null;
            }
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }

            getModule().getName();

            onDisconnected(disconnectReason);
            if (delegate != null) {
                delegate.didDisconnected(BLEObject.this, disconnectReason);
                // The delegate is cleared after its last call; connect() sets the next one.
                delegate = null;
            }
        } else {
            // A link that never became ready stays STATUS_CONNECTING, so didConnected still fires
            // if the reconnect succeeds.
            if (status != STATUS_CONNECTING) {
                status = STATUS_RECONNECTING;
            }

            gatt.close();
            // A running connect timeout is kept, so a reconnect during the first connect still
            // ends 7 s after it began; otherwise 10 s are allowed.
            if (connectTimeoutTimer == null) {
                scheduleConnectTimeout(10 * 1000);
            }

            // 延时重连
            reconnectTimer = new Timer();
            // The new connection reuses gattCallback and is opened from the timer thread after 500
            // ms.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    gatt = module.connectGatt(getManager().getContext(), gattCallback);
                    reconnectTimer = null;
                }
            }, 500);
        }
    }

    // 发送的指令出现问题
    protected void onFailData(byte[] data) {

    }

    /**
     * Return false to keep a notification from completing the head command and running its
     * handler; didRecvData has already been called by then.
     */
    protected boolean onRecvData(BluetoothGattCharacteristic characteristic, byte[] data) {
        return true;
    }

    /**
     * 返回false则视为服务异常并断开
     *
     * @return
     */
    protected boolean onService() {
        return true;
    }

    /**
     * Leaves commandTimer running; handleDisconnect stops it separately.
     */
    public void clearSend() {
        commands.clear();
        retryCount = 0;
        failCount = 0;
        busy = false;
    }

    protected void onDisconnected(int reason) {

    }

    protected void onDisconnect() {

    }

    /**
     * Works only from STATUS_DISCONNECTED with a manager set and otherwise returns quietly; the
     * first attempt gets 7 s to reach the ready state.
     */
    public void connect(final Delegate delegate) {
        if (status != STATUS_DISCONNECTED || manager == null) {
            // 防止误操作
            return;
        }

        this.delegate = delegate;
        status = STATUS_CONNECTING;
        disconnectReason = 0;

        scheduleConnectTimeout(7 * 1000);

        gatt = module.connectGatt(getManager().getContext(), gattCallback);
    }

    /**
     * Marks the drop as the user's, so handleDisconnect closes without reconnecting; with no gatt
     * it closes at once on the calling thread.
     */
    public void disconnect() {
        if (status != STATUS_DISCONNECTED) {
            userDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            } else {
                handleDisconnect();
            }
        }
    }

    public int getConnectCount() {
        return connectCount;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * Null when no manager was set or it has been collected.
     */
    public BLEManager getManager() {
        return manager != null ? manager.get() : null;
    }

    public BLEModule getModule() {
        return module;
    }

    public int getStatus() {
        return status;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Only STATUS_CONNECTED passes, being the highest status.
     */
    public boolean isConnected() {
        return status >= STATUS_CONNECTED;
    }

    protected void onConnected() {

    }

    /**
     * Starts the queue only when idle, otherwise the command waits its turn; processQueue then
     * runs on the caller's thread.
     */
    public void sendCommand(final Command command) {
        commands.add(command);
        if (!busy) {
            busy = true;
            processQueue();
        }
    }

    /**
     * Needs a live gatt and the descriptor that BLEManager.UUID("2902") names, else does nothing.
     * Enables locally, then queues the descriptor write, preferring notification over indication;
     * enabling a characteristic with neither property writes nothing.
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (characteristic != null && gatt != null) {
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLEManager.UUID("2902"));
            if (descriptor == null) {
                return;
            }

            gatt.setCharacteristicNotification(characteristic, enabled);
            if (!enabled) {
                sendCommand(Command.obtain(descriptor, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE));
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                sendCommand(Command.obtain(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
            } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                sendCommand(Command.obtain(descriptor, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
            }
        }
    }

    public void setDelegate(final Delegate delegate) {
        this.delegate = delegate;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    /**
     * target is a characteristic, a descriptor or the gatt as ready marker; a null value means
     * read; retries caps the number of sends.
     */
    public static class Command {
        /**
         * Receives the EVENT_SERVICE object, a characteristic or descriptor, while this command is
         * at the head of the queue.
         */
        public interface Handler {
            void run(Object target);
        }

        private Object target;
        private byte[] value;
        private int retries = 3;
        private Handler handler;

        /**
         * Defaults to 3 sends and no handler.
         */
        public static Command obtain(Object target, byte[] value) {
            return obtain(target, value, 3, null);
        }

        public static Command obtain(Object target, byte[] value, int retries, Handler handler) {
            Command command = new Command();
            command.value = value;
            command.retries = retries;
            command.target = target;
            command.handler = handler;
            return command;
        }

        public static Command obtain(Object target, byte[] value, Handler handler) {
            return obtain(target, value, 3, handler);
        }
    }
}
