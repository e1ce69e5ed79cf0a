/*
 * Picks a SendClient implementation by a type code and forwards network credentials to it. Every
 * send overload ends in the eight-argument send, which first calls use(type) and then hands off to
 * the SendClient held in mSendClient. That instance stays across calls until clear() destroys it.
 */
package com.lanmenex.siweike.util;

import android.content.Context;

import com.worthcloud.util.LogUtils;
import com.lanmenex.siweike.Interface.SendClient;
import com.lanmenex.siweike.bean.SocketInfo;
import com.lanmenex.siweike.callback.Callback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Client {
    public static final int TYPE_SMART = 1;
    public static final int TYPE_AP = 2;
    public static final int TYPE_BLE = 3;

    public static final int GATEWAY_CONFIG_MODE = 4;
    public static final int ZIGBEE_NODE_CONFIG_MODE = 5;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    private Context mContext;
    private SendClient mSendClient;
    private int mType;

    public Client(Context context) {
        this.mContext = context;
    }

    /**
     * Only TYPE_AP builds a new SoftApUtil. Other types keep the earlier mSendClient, so this
     * returns null unless an AP selection came first and no clear() followed.
     */
    public SendClient use(@Type int type) {
        mType = type;
        if (type == TYPE_AP) {
            LogUtils.error("**********开始慢闪*********");
            mSendClient = new SoftApUtil(mContext);
        } else if (type != TYPE_BLE) {
            LogUtils.error("**********开始快闪*********");
        }
        return mSendClient;
    }

    public String send(String ssid, String cloudKey, String password, Callback callback) {
        // Uses TYPE_SMART, msg 0, no SocketInfo and a timeout of 2 * 60 * 1000 = 120000.
        return send(TYPE_SMART, ssid, cloudKey, password, 0, null, 2 * 60 * 1000, callback);
    }

    /**
     * OEMAM is passed on in the cloudKey position.
     */
    public String send(@Type int type, String ssid, String password, String OEMAM, long timeOut, Callback callback) {
        return send(type, ssid, OEMAM, password, 0, null, timeOut, callback);
    }

    public String send(@Type int type, String ssid, String password, String OEMAM, SocketInfo socketInfo, long timeOut, Callback callback) {
        return send(type, ssid, OEMAM, password, 0, socketInfo, timeOut, callback);
    }

    public String send(@Type int type, String ssid, String cloudKey, String password, int msg, long timeOut, Callback callback) {
        return send(type, ssid, cloudKey, password, msg, null, timeOut, callback);
    }

    public String send(@Type int type, String ssid, String cloudKey, String password, int msg, SocketInfo socketInfo, long timeOut, Callback callback) {
        use(type);
        // Reached when type is not TYPE_AP and no client is held, for example on a first call or
        // right after clear().
        if (mSendClient == null) {
            throw new IllegalStateException("Must call use(...)");
        }

        Logger.e("ssid:" + ssid + "   | cloudType:" + msg);
        // SendClient takes password before cloudKey, the reverse of this method's parameter order.
        return mSendClient.send(ssid, password, cloudKey, msg, socketInfo, timeOut, callback);
    }


    /**
     * Afterwards mSendClient is null, so the next send works only with TYPE_AP, which builds a
     * fresh client.
     */
    public void clear() {
        if (mSendClient != null) {
            mSendClient.onDestroy();
            mSendClient = null;
        }
    }

    public int getType() {
        return mType;
    }

}
