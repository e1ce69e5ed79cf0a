/*
 * Shows a web page in a CustomWebView. The URL comes from the "profile" extra and the title from
 * the "name" extra, and both are applied on every onResume. The activity is its own web listener:
 * page start shows loading, progress drives the bar, success shows the page, and failure hides the
 * page and shows the bar and the txt_wifi view. Tapping txt_wifi reloads the page.
 */
package com.lanmenex.siweike.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.base.BaseMvpActivity;
import com.lanmenex.siweike.base.IPresenter;
import com.lanmenex.siweike.util.NetUtil;
import com.lanmenex.siweike.widget.CustomWebView;

/**
 * 网页加载控件
 */
public class BrowserActivity extends BaseMvpActivity implements CustomWebView.onWebViewListener {
    @BindView(R.id.custom_web)
    CustomWebView webView;
    private String newsUrl;
    @BindView(R.id.txt_wifi)
    TextView txtWIfi;
    /**
     * Not bound by Butter Knife; it is looked up through viewUtils in onInit.
     */
    ProgressBar progressBar;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.title_back)
    RelativeLayout rltBack;//返回
    /**
     * Defaults to false and is passed to the web view once in onInit, so later changes do not
     * reach it.
     */
    public boolean mIsSetWifi;
    @BindView(R.id.bar)
    RelativeLayout bar;

    @Override
    protected void onInit() {
        changeStatusBarColor(R.color.color_white);
        progressBar = (ProgressBar) viewUtils.getView(R.id.progress);
        txtWIfi.setOnClickListener(this);
        rltBack.setOnClickListener(this);
        progressBar.setMax(100);
        // With no network at start, the txt_wifi view is shown before any page load.
        if (NetUtil.getNetWorkState(this) == NetUtil.NETWORK_NONE) {
            txtWIfi.setVisibility(View.VISIBLE);
        }
        // Runs before onResume loads the page, so the flag is in place for the first load.
        webView.setIsSetWiFi(mIsSetWifi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
            webView.setOnWebViewListener(this,this);
        }
        // Extras are read again and the page is loaded on every resume, so returning to this
        // screen loads the URL again.
        newsUrl = getIntent().getStringExtra("profile");
        txtTitle.setText(getIntent().getStringExtra("name"));

        webView.loadUrl(newsUrl);
        // Hidden on each resume; only a failed load shows it.
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activtiy_browser;
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Made visible on every progress change and hidden only by the finish callbacks.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        showLoading();
    }

    @Override
    public void onPageFinishedSuccess(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        txtWIfi.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        closeLoading();
    }

    /**
     * Failure hides the web view and leaves the txt_wifi view as the way to retry.
     */
    @Override
    public void onPageFinishedFail(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
        bar.setVisibility(View.VISIBLE);
        txtWIfi.setVisibility(View.VISIBLE);
        closeLoading();
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_wifi:
                // Reloads the current page, which fires the page callbacks again.
                webView.reload();
                break;
            case R.id.title_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void callSystemPhoto() {

    }
}
