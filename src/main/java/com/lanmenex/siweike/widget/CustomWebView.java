/*
 * Hosts H5 pages with JavaScript and DOM storage enabled, and relays client callbacks to a single
 * onWebViewListener. These cover progress, title, page start, and page finish, which is split into
 * success or failure. The split uses a flag that onPageStarted clears and onReceivedError sets. A
 * file chooser request only asks the listener to open the system photo picker. The bridge exposed
 * as "android" returns the ids and Wi-Fi flag the host stored, and turns page calls into NetEntity
 * broadcasts sent on the UI thread.
 */
package com.lanmenex.siweike.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmenex.siweike.app.BaseContext;
import com.lanmenex.siweike.bean.NetEntity;

/**
 * WebView for the app's H5 pages (device control, articles, feedback). It reports page progress
 * and the end of each load (success or failure) to its listener. Pages reach the app through the
 * "android" JavaScript object: sendMessageToTopic(topic, message), closeActivity(),
 * startActivity(name), getDeviceId(), getProductId(); the first three go out as app broadcasts
 * (NetEntity task ids "sendMessageToTopic", "closeActivity", "startActivity").
 */
public class CustomWebView extends WebView {

    public interface onWebViewListener {
        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView view, int newProgress);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinishedSuccess(WebView view, String url);

        void onPageFinishedFail(WebView view, String url);

        void callSystemPhoto();
    }

    /**
     * Used only to run broadcasts on its UI thread. When it is null, broadcast falls back to the
     * view's own post().
     */
    private Activity mActivity;
    private onWebViewListener mListener;
    private boolean mIsSetWiFi;
    /**
     * Per-load failure flag, reset in onPageStarted and read in onPageFinished.
     */
    private boolean mLoadFailed;
    private String mDeviceId;
    private String mProductId;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Bridge methods are called on a WebView background thread, not the UI thread. That is why
        // broadcast() hops to the UI thread before sending.
        addJavascriptInterface(new JsBridge(), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load starts unmarked, so an error on the previous page does not make
                // this one count as failed.
                mLoadFailed = false;
                if (mListener != null) {
                    mListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // main-frame load errors only
                mLoadFailed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // With no listener the finish is dropped. mLoadFailed keeps its value until the
                // next page start.
                if (mListener == null) {
                    return;
                }
                if (mLoadFailed) {
                    mListener.onPageFinishedFail(view, url);
                } else {
                    mListener.onPageFinishedSuccess(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mListener != null) {
                    mListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mListener != null) {
                    mListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                if (mListener != null) {
                    mListener.callSystemPhoto();
                }
                // Returning false means this class neither keeps nor answers filePathCallback.
                return false;
            }
        });
    }

    /**
     * Both values are only stored. Callbacks that arrive before this call find a null listener and
     * are dropped.
     */
    public void setOnWebViewListener(Activity activity, onWebViewListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Whether this page belongs to the Wi-Fi set-up flow.
     */
    public void setIsSetWiFi(boolean isSetWiFi) {
        mIsSetWiFi = isSetWiFi;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    /**
     * The task id names the action. resultString carries the topic or activity name, and
     * resultBean carries the message, if any.
     */
    private void broadcast(String taskId, String resultString, Object resultBean) {
        NetEntity<Object> entity = new NetEntity<>();
        entity.setTaskId(taskId);
        entity.setResultString(resultString);
        entity.setResultBean(resultBean);
        // Wrapping the send in a Runnable lets the same code run through runOnUiThread or through
        // post.
        Runnable send = () -> BaseContext.baseContext.sendBroadcast(entity);
        if (mActivity != null) {
            mActivity.runOnUiThread(send);
        } else {
            post(send);
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void sendMessageToTopic(String topic, String message) {
            // The topic goes into resultString and the message into resultBean.
            broadcast("sendMessageToTopic", topic, message);
        }

        @JavascriptInterface
        public void closeActivity() {
            broadcast("closeActivity", null, null);
        }

        @JavascriptInterface
        public void startActivity(String name) {
            broadcast("startActivity", name, null);
        }

        @JavascriptInterface
        public String getDeviceId() {
            // Returns whatever setDeviceId last stored, which is null if it was never set.
            return mDeviceId;
        }

        @JavascriptInterface
        public String getProductId() {
            return mProductId;
        }

        @JavascriptInterface
        public boolean isSetWiFi() {
            return mIsSetWiFi;
        }
    }
}
