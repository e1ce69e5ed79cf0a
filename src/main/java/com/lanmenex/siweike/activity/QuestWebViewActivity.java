/*
 * Shows a web page in CustomWebView with a progress bar, as the screen's listener for page events.
 * Without a "profile" extra it loads the feedback page, adding token and user id parameters. With
 * one, it loads that URL instead. The URL is loaded in onInit and again in every onResume, so
 * coming back to the screen reloads the page.
 */
package com.lanmenex.siweike.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.base.ProjectContext;
import com.lanmenex.siweike.ctrl.UserCtrl;
import com.lanmenex.siweike.util.Logger;
import com.lanmenex.siweike.util.UIUtils;
import com.lanmenex.siweike.widget.CustomWebView;

/**
 * 反馈问题
 */
public class QuestWebViewActivity extends BaseMvpActivity implements View.OnClickListener, CustomWebView.onWebViewListener {

    @BindView(R.id.custom_web_question)
    CustomWebView customWebView;
    @BindView(R.id.progress_question)
    ProgressBar progressBar;

    /**
     * Set when the activity object is constructed. It ends with "?from=app", so the token and
     * appid parameters added later start with "&".
     */
    private String url = ProjectContext.appContext.getString(R.string.feedback_url) + "?from=app";
    private String newsUrl;

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_question;
    }

    @Override
    protected void onInit() {

        changeStatusBarColor(R.color.color_white);

        // A maximum of 100 matches the 0–100 range of WebView progress values.
        progressBar.setMax(100);
        newsUrl = getIntent().getStringExtra("profile");
        if (TextUtils.isEmpty(newsUrl)) {
            loadURL(url + "&token=" + UserCtrl.getInstance().getToken() + "&appid=" + UserCtrl.getInstance().getUserId());
            // The logged string leaves out the token parameter.
            Logger.d(TAG, "问题反馈" + url + "&appid=" + UserCtrl.getInstance().getUserId());
        } else {
            loadURL(newsUrl);
        }
    }

    /**
     * Registers the listener again on every call before loading. The log keeps only the part
     * before "&token=", so "a?from=app&token=T&appid=U" logs as "a?from=app". A null or empty URL
     * shows a toast and loads nothing.
     */
    private void loadURL(String url) {
        customWebView.setOnWebViewListener(this, this);

        // keep the token out of the log
        Logger.i(TAG, "=url==" + (url == null ? null : url.split("&token=")[0]));
        if (TextUtils.isEmpty(url)) {
            UIUtils.showToast("url is empty");
            return;
        }
        customWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(newsUrl)) {
            loadURL(url + "&token=" + UserCtrl.getInstance().getToken() + "&appid=" + UserCtrl.getInstance().getUserId());
        } else {
            loadURL(newsUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

    }

    @Override
    public void onPageFinishedSuccess(WebView view, String url) {
        progressBar.setVisibility(View.GONE);//Make the bar disappear after URL is loaded
        customWebView.canGoBack();
    }

    @Override
    public void onPageFinishedFail(WebView view, String url) {
        progressBar.setVisibility(View.GONE);//Make the bar disappear after URL is loaded
        customWebView.canGoBack();
    }

    @Override
    public void callSystemPhoto() {

    }

    @Override
    public void onClick(View v) {

    }


}
