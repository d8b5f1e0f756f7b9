/*
 * Scans for BLE devices and keeps them, with one manager per device class held in the static
 * managers map under the class name. manager() creates or fetches a manager, stores the context
 * and registers for adapter state changes. startScan starts one shared hardware scan and a
 * one-second poll timer. Every scan result passes through leScanCallback, which refreshes devices
 * already known to any manager or offers new ones to scanning managers through discoverModule. The
 * main-looper handler runs the periodic pruning and nearest-device tracking, and it delivers
 * status and disconnect events posted by the state receiver.
 */
package com.landavio.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BLEManager<T extends BLEObject> {
	
	public interface Delegate<T extends BLEObject>{

        void didManagerStatus(BLEManager m, int status);

        void didDeviceRssi(BLEManager m, T module, int rssi);
        
        void didDiscoverDevice(BLEManager m, T module);
        
        /**
         * Returning false leaves the device out of every list, so its next scan result is treated
         * as new and offered again.
         */
        boolean shouldDiscoverDevice(BLEManager m, T module);
        
        /**
         * Asked on a poll tick when an unconnected device's sample count reaches 8 while this
         * manager is scanning.
         */
        boolean shouldRemoveDevice(BLEManager m, T module);
        
        
        T didUnknownModule(BLEManager m, BLEModule module);
        
        
        /**
         * The index is the device's position just before it was removed.
         */
        void didRemoveDevice(BLEManager m, T module, int index);
        
        void didNearestDevice(BLEManager m, T module, int index);

	}

    public static abstract class Adapter<T extends BLEObject> implements Delegate<T>{

        public void didManagerStatus(BLEManager m, int status) {}

        public void didDeviceRssi(BLEManager m, T module, int rssi) {}
        
        public abstract void didDiscoverDevice(BLEManager m, T module);
        
        /**
         * Adapter defaults accept every discovered device and never remove one.
         */
        public boolean shouldDiscoverDevice(BLEManager m, T module) {return true;}
        
        public boolean shouldRemoveDevice(BLEManager m, T module) {return false;}

        public T didUnknownModule(BLEManager m, BLEModule module) {return null;}

        public void didRemoveDevice(BLEManager m, T module, int index) {}
        
        public void didNearestDevice(BLEManager m, T module, int index) {}

    }
    
    protected final static String TAG = "BLEManager";
    
    /**
     * Four-character short ids are placed into the Bluetooth base UUID, so "180d" becomes
     * 0000180d-0000-1000-8000-00805f9b34fb; any other string must already be a full UUID, or
     * fromString throws IllegalArgumentException.
     */
    public static UUID UUID(String uuid){

        if(uuid.length() == 4)
            uuid = "0000" + uuid + "-0000-1000-8000-00805f9b34fb";

        return java.util.UUID.fromString(uuid);
    }
    
    /**
     * Keyed by device class name; disconnect removes the entry, so a later manager() call builds a
     * fresh instance.
     */
    public static final HashMap<String, BLEManager> managers = new HashMap<>();
    public static <T extends BLEObject> BLEManager<T> manager(Context context, Class<T> clazz){

        // The adapter is fetched once and shared by every manager.
        if(bluetoothAdapter == null)
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        BLEManager m = managers.get(clazz.getName());
        if(m == null){

            m = new BLEManager();
            m.deviceClass = clazz;

            managers.put(clazz.getName(), m);
        }

        // With a null context, status and the receiver are left alone; with a context,
        // stateReceiver is registered on it, and disconnect later unregisters it from the last
        // stored context.
        if((m.context = context) != null){

            // Tries to switch Bluetooth on; if enable() is accepted but the adapter is not yet on,
            // status stays unchanged until stateReceiver sees STATE_ON.
            if(!bluetoothAdapter.isEnabled() && !bluetoothAdapter.enable()) {
                m.status = STATUS_POWEROFF;
            }
            else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                m.status = STATUS_POWERON;
            }

            context.registerReceiver(m.stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }

        return m;
    }
    
    public final static int STATUS_UNKNOWN = 0;
    public final static int STATUS_RESET = 1;
    public final static int STATUS_POWEROFF = 2;
    public final static int STATUS_POWERON = 3;

    public final List<T> devices = new ArrayList<>();

    private Context context;
    private Class<T> deviceClass;
    private Delegate delegate;

    public Context getContext() {return context;}
    public Delegate getDelegate(){

        return delegate;
    }

    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Starts as STATUS_UNKNOWN and is set by manager() and stateReceiver.
     */
    private int status = 0;
    /**
     * Per-manager flag; leScanRunning separately tracks whether the shared hardware scan is
     * running.
     */
    private boolean scanning;

    /**
     * Unlike disconnect, this keeps the manager registered and leaves connected devices in the
     * list.
     */
    public void clean(){

        stopScan();

        // Walking backwards keeps remove(i) from shifting entries that are still to be visited.
        for(int i=devices.size()-1; i>=0 ;i--){

            // device status 1 means it holds no connection
            if(devices.get(i).getStatus() == 1)
                devices.remove(i);
        }
    }

    /**
     * Returns the first device in list order whose status is not 1, or null when there is none.
     */
    public T connectedDevice(){

        for(T device : devices){

            if(device.getStatus() == 1)continue;

            return device;
        }

        return null;
    }

    /**
     * Empties the list, disconnects each device whose status is not 1, unregisters the receiver
     * and drops this manager from the map; the stored context must be non-null.
     */
    public void disconnect(){

        stopScan();

        for(int i=devices.size()-1; i>=0 ;i--){

            T device = devices.get(i);
            devices.remove(i);

            if(device.getStatus() == 1)continue;

            device.disconnect();
        }

        context.unregisterReceiver(stateReceiver);
        managers.remove(deviceClass.getName());
    }

    private T nearest;
    public T getNearest(){

        return nearest;
    }

    /**
     * Reports the current status at once, so a new delegate does not wait for the next state
     * change.
     */
    public void setDelegate(Delegate l){

        if((this.delegate=l) != null)
            l.didManagerStatus(this, status);
    }
    
    /**
     * Scan callback for API 21 and later; it forwards to leScanCallback, so filtering and matching
     * live in one place.
     */
    @SuppressLint("NewApi")
    private static ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            
            leScanCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        }
    };

    private static boolean leScanRunning;
    private static Timer pollTimer;
    private static BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public final void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Drops results with RSSI of 0 or above, RSSI below -90, or a scan record under 62
            // bytes; -91 is dropped and -90 is kept.
            if(rssi >= 0 || rssi < -90 || scanRecord.length < 62)return;

            // Known devices are matched in every manager, scanning or not: the record is parsed,
            // the RSSI is reported and nothing else happens.
            for(BLEManager m : managers.values()){

                for (Iterator<BLEObject> iterator = m.devices.iterator(); iterator.hasNext(); ) {

                    BLEObject o = iterator.next();
                    if(device.equals(o.getModule().getDevice())){
                        o.getModule().parseScanRecord(rssi, scanRecord);
                        if (m.delegate != null)
                            m.delegate.didDeviceRssi(m, (BLEObject) o, rssi);
                        return;
                    }
                }
            }

            // An unknown device is offered, in map order, to scanning managers that have a
            // delegate; the first whose factory returns an object and whose delegate accepts it
            // adds it.
            BLEModule module = new BLEModule(device, rssi, scanRecord);
            for(BLEManager m : managers.values()) {

                if (!m.scanning) continue;

                if (m.delegate != null) {

                    BLEObject o = m.discoverModule(module);
                    if (o != null) {
                        if (m.delegate.shouldDiscoverDevice(m, (BLEObject) o)) {
                            // A weak reference, so a device object does not keep its manager
                            // reachable.
                            o.manager = new WeakReference(m);
                            m.devices.add((BLEObject) o);
                            m.delegate.didDiscoverDevice(m, (BLEObject) o);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Looks up the static module(BLEModule) declared on deviceClass and invokes it; the result is
     * null when the factory returns null, is missing or throws.
     */
    protected T discoverModule(BLEModule module){

        try {

            Method m = deviceClass.getDeclaredMethod("module", BLEModule.class);
            return (T) m.invoke(deviceClass, module);
        } catch(NoSuchMethodException e){

            // a device class without a static module(BLEModule) factory discovers nothing
            deviceClass.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    private int minRssi = -90;
    
    /**
     * Runs on the main looper, so delegate calls made from these messages happen on the main
     * thread: 1 reports status, 2 is the poll tick and 3 disconnects a list of devices.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        
        @Override
        public void handleMessage(Message msg) {
            
            switch(msg.what){
            
                case 1:{

                    if(delegate != null)
                        delegate.didManagerStatus(BLEManager.this, status);
                    
                }break;
                case 2:{

                    T best = null;

                    for(int i=devices.size()-1; i>=0;i--){

                        T o = devices.get(i);
                        BLEModule m = o.getModule();

                        // Connected devices are always nearest candidates; an unconnected one is
                        // skipped only on the tick where its incremented count equals 8 (7 becomes
                        // 8), when removal is considered.
                        if(o.isConnected() || ++m.rssiSamples != 8){

                            if(best == null || best.getModule().getRssi() < m.getRssi())
                                best = o;

                            continue;
                        }

                        // A device is removed only while scanning, with a delegate and with its
                        // consent; otherwise it stays but is not a candidate this tick.
                        if(!scanning || delegate == null || !delegate.shouldRemoveDevice(BLEManager.this, o))continue;

                        devices.remove(i);
                        delegate.didRemoveDevice(BLEManager.this, o, i);
                    }

                    // -100 stands for "no device" so the comparisons below still work.
                    int bestRssi = best == null ? -100 : best.getModule().getRssi();
                    int nearestRssi = nearest == null ? -100 : nearest.getModule().getRssi();

                    if(nearestRssi < -95)
                        nearest = null;

                    // Switches only on a margin above 7 and a best above -80: nearest -78 and best
                    // -70 switches, best -72 does not, and with no nearest a best of -79 switches.
                    if(best != nearest && bestRssi - nearestRssi > 7 && bestRssi > -80){

                        nearest = best;
                        if(delegate != null)
                            delegate.didNearestDevice(BLEManager.this, nearest, devices.indexOf(nearest));
                    }

                }break;
                case 3:{
                    for(T device : (List<T>) msg.obj)
                        device.handleDisconnect();
                }break;
            }

        }
    };
    
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    
            String action = intent.getAction();
            if(!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))return;
            
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            switch (state) {

            case BluetoothAdapter.STATE_ON:
            {
                status = STATUS_POWERON;

            } break;
            case BluetoothAdapter.STATE_OFF:
            {
                status = STATUS_POWEROFF;
            } break;
            default:
                return;
            }
            
            // Snapshot taken before clearing, so handleDisconnect still reaches devices after
            // power-off empties the list.
            List<T> lost = new ArrayList<>(devices);

            if(status == STATUS_POWEROFF) {

                stopScan();

                nearest = null;
                devices.clear();
            }
            
            // Queued in order, so the delegate hears the status before the devices are
            // disconnected.
            Message.obtain(handler, 1).sendToTarget();
            
            if(status == STATUS_POWEROFF)
                Message.obtain(handler, 3, lost).sendToTarget();

        }
    };
    
    /**
     * Needs STATUS_POWERON and does nothing while any registered manager is scanning; if the
     * hardware scan already runs, only this flag is set.
     */
    public void startScan(){

        if(status != STATUS_POWERON || scanning)return;

        for(BLEManager m : managers.values())
            if(m.scanning)return;

        scanning = true;

        if(leScanRunning)return;
        leScanRunning = true;

        if (Build.VERSION.SDK_INT >= 21) {

            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
        } else
            bluetoothAdapter.startLeScan(leScanCallback);

        // First tick after 1 s, then every 1 s; the timer thread only posts message 2, so the work
        // runs on the main looper.
        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message.obtain(handler, 2).sendToTarget();
            }
        }, 1000, 1000);

    }

    /**
     * The hardware scan and timer stop only once no registered manager is left scanning.
     */
    public void stopScan(){

        if(!scanning)return;

        scanning = false;

        for(BLEManager m : managers.values())
            if(m.scanning)return;

        if(bluetoothAdapter == null || !leScanRunning)return;
        
        if (Build.VERSION.SDK_INT >= 21) {
            
            BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (scanner != null)
                scanner.stopScan(scanCallback);
        } else
            bluetoothAdapter.stopLeScan(leScanCallback);

        pollTimer.cancel();
        pollTimer = null;

        leScanRunning = false;
    }

    /**
     * -1 when there is no nearest device or it is no longer in the list.
     */
    public int getNearestIndex() {

        return devices.indexOf(nearest);
    }
}
