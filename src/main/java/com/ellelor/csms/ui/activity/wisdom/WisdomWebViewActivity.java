package com.ellelor.csms.ui.activity.wisdom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.ui.base.BaseActivity;
import com.ellelor.http.okhttp.helper.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Common part of the smart-site pages (智慧工地) opened from the home page's wisdom menu (extras
 * menuIndex int, menuType "wisdom"): a title bar over a WebView that loads the page of
 * {@link #getPageUrl()} on the app's own server, sending the logged-in user's request headers
 * (application1..5) so the server knows whose projects to show. A progress line shows loading; a
 * failed main page shows a "tap to retry" panel; the back key first goes back in the page history.
 */
public abstract class WisdomWebViewActivity extends BaseActivity {

    protected int mMenuIndex;
    protected String mMenuType;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTvError;
    private boolean mLoadFailed;

    /** The page's title in the title bar. */
    protected abstract String getPageTitle();

    /** The page's absolute URL. */
    protected abstract String getPageUrl();

    @Override
    public void setView() {
        setContentView(R.layout.activity_wisdom_webview);
    }

    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
        mMenuIndex = getIntent().getIntExtra("menuIndex", 0);
        mMenuType = getIntent().getStringExtra("menuType");
    }

    @Override
    protected void initView() {
        setTitle(getPageTitle());
        mWebView = (WebView) findViewById(R.id.wv_wisdom);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_web);
        mTvError = (TextView) findViewById(R.id.tv_web_error);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new PageClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void setListener() {
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
    }

    @Override
    protected void initWebData() {
        loadPage();
    }

    private void loadPage() {
        mLoadFailed = false;
        mTvError.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        Map<String, String> headers = new HashMap<>(HttpManager.getInstance().getHeaders());
        mWebView.loadUrl(getPageUrl(), headers);
    }

    private void showLoadFailed() {
        mLoadFailed = true;
        mProgressBar.setVisibility(View.GONE);
        mTvError.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps links inside this WebView and notices when the main page cannot be loaded.
     */
    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            if (!mLoadFailed) {
                mTvError.setVisibility(View.GONE);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (failingUrl != null && failingUrl.equals(getPageUrl())) {
                showLoadFailed();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request != null && request.isForMainFrame()) {
                showLoadFailed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
