/*
 * Bound Android service that hands clients BLEManager instances and can run in the foreground with
 * a partial wake lock while connections are kept. Clients bind through bindService and call
 * getManager. startService(builder) stores a notification builder and starts the service so
 * onStartCommand can go foreground, and stopService undoes that. On destruction each manager whose
 * context is this service is disconnected.
 */
package com.landavio.bluetooth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

public class BLEService extends Service {
    public static void bindService(Context context, ServiceConnection connection) {
        if (context != null && connection != null) {
            Intent service = new Intent(context, BLEService.class);
            // BIND_AUTO_CREATE creates the service if it is not yet running.
            context.bindService(service, connection, BIND_AUTO_CREATE);
        }
    }

    public static void unbindService(Context context, ServiceConnection connection) {
        if (context != null) {
            // 防抛出异常
            try {
                context.unbindService(connection);
            } catch (Exception e) {
            }
        }
    }

    private PowerManager.WakeLock wakeLock;
    private Notification.Builder notificationBuilder;

    public class Binder extends android.os.Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    private final Binder binder = new Binder();

    // 获取当前运行服务的接口,泛型类型为子类（针对JAVA实例）
    public <T extends BLEObject> BLEManager<T> getManager(Class<T> clazz) {
        // Passes this service as the manager's context, which onDestroy later matches on.
        return BLEManager.manager(this, clazz);
    }

    public BLEService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // postNotification and startService set this same channel ID on builders; on Android 8
            // and later a notification needs a matching channel to show.
            final String id = "LANDAVIO";
            NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // clear Service Manager
        BLEManager[] arr = new BLEManager[BLEManager.managers.size()];
        // Works on a copy of the values, and disconnects only managers created with this service
        // as context, after removing their delegate.
        BLEManager.managers.values().toArray(arr);
        for (BLEManager ins : arr) {
            if (ins.getContext() == this) {
                ins.setDelegate(null);
                ins.disconnect();// 断开下所有的Device
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Goes foreground only once, and only after startService supplied a builder; later start
        // requests are ignored while the wake lock is held.
        if (notificationBuilder != null && wakeLock == null) {
            startForeground(1001, notificationBuilder.build());

            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BLEService");

            // 10 hours
            wakeLock.acquire(60 * 60 * 1000 * 10L);
        }

        // The system will not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public void postNotification(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("LANDAVIO");
        }
    }

    public void startService(final Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("LANDAVIO");
        }

        // Stored before starting, so onStartCommand finds it.
        notificationBuilder = builder;
        final Intent intent = new Intent(this, getClass());
        startService(intent);
    }

    public void stopService() {
        // Acts only after onStartCommand took the wake lock, leaving the foreground, stopping the
        // service and releasing the lock together.
        if (wakeLock != null) {
            stopForeground(true);

            stopSelf();

            wakeLock.release();
            wakeLock = null;
        }
    }
}
