package com.lanmenex.siweike.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lanmenex.siweike.ctrl.UserCtrl;
import com.worthcloud.avlib.basemedia.MediaControl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bound while the user is logged in. It keeps the app's MQTT subscription, "app/<user_id>_53" (the devices answer
 * there what the app publishes on "data_from_app/<user_id>_53"), and hands each message to the listeners on the
 * main thread.
 */
public class NotifyService extends Service {
    private final List<OnNotifyListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new NotifyBinder();

    public interface OnNotifyListener {
        void onMessage(String message);
    }

    public class NotifyBinder extends Binder {
        public NotifyService getService() {
            return NotifyService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MediaControl.getInstance().initialize(this);
        MediaControl.getInstance().setOnMessageListener((topic, message) -> handler.post(() -> {
            for (OnNotifyListener listener : listeners) {
                listener.onMessage(message);
            }
        }));
        subscribe();
    }

    // the user logged in now may not be the one this service was created for
    private void subscribe() {
        MediaControl.getInstance().subscribeTopic("app/" + UserCtrl.getInstance().getUserId() + "_53");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        MediaControl.getInstance().setOnMessageListener(null);
        listeners.clear();
        super.onDestroy();
    }

    public void addNotifyListener(OnNotifyListener listener) {
        subscribe();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNotifyListener(OnNotifyListener listener) {
        listeners.remove(listener);
    }
}
