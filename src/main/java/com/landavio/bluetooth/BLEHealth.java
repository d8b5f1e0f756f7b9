/*
 * Heart-rate sensor object built on a BLEModule. BLEManager finds it through the static module
 * factory, and onService subscribes to measurement notifications. Each onRecvData stores the rate
 * and notifies the Delegate. A delayed reset sets the rate back to 0 and notifies again when no
 * reading arrives for 15 seconds, and onDisconnect cancels that pending reset.
 */
package com.landavio.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BLEHealth extends BLEObject {

    /**
     * BLEManager.UUID expands these four-character ids into full UUIDs.
     */
    private static final UUID heartRateServiceUuid = BLEManager.UUID("180d");
    private static final UUID heartRateMeasurementUuid = BLEManager.UUID("2a37");

    public interface Delegate extends BLEObject.Delegate<BLEHealth>{

        void didUpdateData(BLEHealth device);
    }

    public static abstract class Adapter extends BLEObject.Adapter<BLEHealth> implements Delegate{

        public void didUpdateData(BLEHealth device) {}
    }

    private int heartRate = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * resetTask runs on that thread.
     */
    private android.os.Handler handler = new android.os.Handler();
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            heartRate = 0;

            if(getDelegate() != null)
                ((Delegate) getDelegate()).didUpdateData(BLEHealth.this);
        }
    };

    public BLEHealth(BLEModule module) {

        super(module);
    }

    /**
     * Called by name through reflection from BLEManager.discoverModule; null means this module is
     * not a heart-rate device.
     */
    public static BLEHealth module(BLEModule module){

        if(module.getManufacturerData() == null || !module.containsDiscoverService(heartRateServiceUuid))return null;

        return new BLEHealth(module);
    }

    public int getHeartrate() {

        return heartRate;
    }
    
    protected void onDisconnect(){

        handler.removeCallbacks(resetTask);
    }

    protected boolean onRecvData(BluetoothGattCharacteristic characteristic, byte[] data){

        // Masking reads the second byte as unsigned, so 0x9C gives 156 instead of -100; data needs
        // at least two bytes.
        heartRate = data[1] & 0xff;

        if(getDelegate() != null)
            ((Delegate) getDelegate()).didUpdateData(BLEHealth.this);

        handler.removeCallbacks(resetTask);
        // Each reading pushes the reset back; readings at 0 s and 10 s leave the reset due at 25
        // s.
        handler.postDelayed(resetTask, 15 * 1000);

        return true;
    }

    protected boolean onService(){

        BluetoothGattService gattService = getModule().getService(heartRateServiceUuid);
        if (gattService == null)return false;

        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(heartRateMeasurementUuid);
        if(characteristic == null)return false;

        setCharacteristicNotification(characteristic, true);

        return true;
    }
}
