/*
 * Sets the static app references and preferences at startup, then watches connectivity and the
 * activity lifecycle and turns changes into in-app NetEntity broadcasts whose task id names the
 * event. Pages register as DateReceiver and get each broadcast on the main thread. NotifyService
 * listeners are kept in a list, so they can be added before the service is bound and are handed to
 * it once it connects. On a logged-in start it runs appInit on BackgroundThread, and it always
 * requests the version info.
 */
package com.lanmenex.siweike.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.bean.NetEntity;
import com.lanmenex.siweike.config.Cfg;
import com.lanmenex.siweike.ctrl.NetCtrl;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.service.BackgroundThread;
import com.lanmenex.siweike.service.NotifyService;
import com.lanmenex.siweike.util.ActivityUtils;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.NetUtil;
import com.lanmenex.siweike.util.SharedPreferUtils;
import com.worthcloud.avlib.basemedia.MediaControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Application：全局 Context、本地存储、消息服务、应用内广播
 */
public class BaseContext extends Application {
    private static final String TAG = "BaseContext";

    /**
     * Both statics point to the same instance once onCreate has run; they are null before that.
     */
    public static BaseContext baseContext;
    public static BaseContext appContext;
    /**
     * Created in onCreate, so it cannot be used before the application object is set up.
     */
    public static SharedPreferUtils sharedPreferUtils;

    /**
     * 应用内广播（sendBroadcast(NetEntity)）的接收者：BaseMvpActivity、BaseFragment
     */
    public interface DateReceiver {
        void onDateReceiver(NetEntity entity);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Allows duplicates: registering the same receiver twice delivers each broadcast to it twice,
     * and one unregister removes only one entry.
     */
    private final List<DateReceiver> dateReceivers = new ArrayList<>();
    /**
     * Kept beyond the binding: every listener added here is passed to NotifyService each time the
     * service connects.
     */
    private final List<NotifyService.OnNotifyListener> notifyListeners = new ArrayList<>();
    private NotifyService notifyService;
    /**
     * True only when bindService reported success, so after a failed bind a later
     * bindNotifyService call tries again.
     */
    private boolean isBindService;
    // 版本检测结果
    private NetEntity versionLib;
    private boolean isNetConnected;
    private int startedActivities;
    private boolean wasInBackground;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service returns a NotifyService.NotifyBinder from onBind.
            notifyService = ((NotifyService.NotifyBinder) service).getService();
            for (NotifyService.OnNotifyListener listener : notifyListeners) {
                notifyService.addNotifyListener(listener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            notifyService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        baseContext = this;
        appContext = this;
        ProjectContext.appContext = this;
        sharedPreferUtils = new SharedPreferUtils(this);

        registerActivityLifecycleCallbacks(new ActivityCallbacks());
        // The starting state is taken before the receiver is registered, so netStateReceiver
        // broadcasts only when the state differs from this value.
        isNetConnected = NetUtil.getNetWorkState(this) != NetUtil.NETWORK_NONE;
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (UserCtrl.getInstance().isLogin()) {
            String userId = UserCtrl.getInstance().getUserId();
            // The user id is read on the calling thread and captured; appInit then runs off the
            // main thread.
            BackgroundThread.post(() -> appInit(userId));
        }
        checkVersion();
    }

    /**
     * 登录后的初始化：连接设备消息（MQTT）
     */
    public void appInit(String userId) {
        Logger.i(TAG, "appInit userId=" + userId);
        MediaControl.getInstance().initialize(this);
    }

    private void checkVersion() {
        NetCtrl.getInstance().getVersion(TAG, entity -> NetCtrl.getInstance().commonNetResult(entity, type -> {
            if (type == Cfg.OperationResultType.SUCCESS) {
                // Only a successful reply is stored; a failure leaves versionLib unchanged.
                versionLib = entity;
            } else {
                Logger.e("版本检测失败: " + type.getMessage());
            }
        }));
    }

    /** 启动时取得的版本信息，没有时为 null */
    public NetEntity getVersionLib() {
        return versionLib;
    }

    public synchronized void bindNotifyService() {
        if (isBindService) {
            return;
        }
        // bindService returns false when the service cannot be bound, which leaves isBindService
        // false.
        isBindService = bindService(new Intent(this, NotifyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void stopNotifyService() {
        if (isBindService) {
            // onServiceDisconnected is not called for an unbind, so notifyService is cleared by
            // hand below.
            unbindService(serviceConnection);
            isBindService = false;
        }
        stopService(new Intent(this, NotifyService.class));
        notifyService = null;
    }

    public void addNotifyListener(NotifyService.OnNotifyListener listener) {
        // The list keeps each listener once, but the service call below runs on every call,
        // whether or not the listener was already added.
        if (!notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
        if (notifyService != null) {
            notifyService.addNotifyListener(listener);
        }
    }

    public void removeNotifyListener(NotifyService.OnNotifyListener listener) {
        notifyListeners.remove(listener);
        if (notifyService != null) {
            notifyService.removeNotifyListener(listener);
        }
    }

    /**
     * 用户不同意协议：关闭所有页面，退出应用
     */
    public void resetApp() {
        ActivityUtils.getInstanse().finishAllActivity();
    }

    public void registerDateReceiver(DateReceiver receiver) {
        dateReceivers.add(receiver);
    }

    public void unregisterDateReceiver(DateReceiver receiver) {
        dateReceivers.remove(receiver);
    }

    /**
     * 应用内广播：在主线程交给所有页面的 onDateReceiver
     */
    public void sendBroadcast(NetEntity entity) {
        // Posting delivers on the main thread even when called from a background thread, and only
        // after the current call returns.
        mainHandler.post(() -> {
            // Iterates a copy, so receivers may register or unregister inside onDateReceiver; the
            // contains check skips any removed earlier in the same dispatch.
            for (DateReceiver receiver : new ArrayList<>(dateReceivers)) {
                if (dateReceivers.contains(receiver)) {
                    receiver.onDateReceiver(entity);
                }
            }
        });
    }

    public void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each call adds a filter for one action, and a single unregisterLocalReceiver removes the
     * receiver from every action it was registered for.
     */
    public void registerLocalReceiver(BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Events carry only a task id, which receivers compare to names such as NetWorkStateSucc or
     * APP_Refesh.
     */
    private void sendTask(String taskId) {
        NetEntity entity = new NetEntity();
        entity.setTaskId(taskId);
        sendBroadcast(entity);
    }

    /**
     * 网络连上 / 断开时通知页面（NetWorkStateSucc / NetWorkStateFail）
     */
    private final BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = NetUtil.getNetWorkState(context) != NetUtil.NETWORK_NONE;
            // Two broadcasts in a row reporting the same state send nothing the second time; for
            // example, two connected events give one NetWorkStateSucc at most.
            if (connected != isNetConnected) {
                isNetConnected = connected;
                sendTask(connected ? "NetWorkStateSucc" : "NetWorkStateFail");
            }
        }
    };

    /**
     * 记录打开的页面；应用从后台回到前台时通知页面刷新（APP_Refesh）
     */
    private class ActivityCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityUtils.getInstanse().addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counts started activities across the app; a change from 0 to 1 marks a return to the
            // foreground.
            startedActivities++;
            // wasInBackground is false on the first launch, so the refresh event is sent only on
            // later returns, not at cold start.
            if (startedActivities == 1 && wasInBackground) {
                wasInBackground = false;
                sendTask("APP_Refesh");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // When the last started activity stops, the app is marked as backgrounded, so the next
            // start sends APP_Refesh.
            if (startedActivities == 0) {
                wasInBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityUtils.getInstanse().removeActivity(activity);
        }
    }
}
