/*
 * Shows one http or https page in a WebView under a title bar, taking the address and heading from
 * the launching intent's "url" and "title" extras. initView binds the views, the title bar's close
 * action, the WebView settings and the page and chrome clients; initData then checks the address
 * and either loads it or finishes the activity. Link navigations on newer WebViews are reported to
 * a WebPresenter, and onDestroy clears every WebView cookie.
 */
package com.brivania.platform.webview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.RegexUtils;
import com.brivania.platform.widget.XTitleBar;

public class WebActivity extends PlatActivity implements PresenterProvider {
    private XTitleBar titleBar;
    private WebView webView;

    private String url;
    private String title;
    private int stateCode = 1;

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_web");
    }

    @Override
    public final void initData() {
        // Uses titleBar and webView, so initView must already have assigned them.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (url == null || "".equals(url) || !RegexUtils.matches("[a-zA-z]+://[^\\s]*", url)
                || !isWebUrl(url)) {
            finish();
            return;
        }
        title = intent.getStringExtra("title");

        titleBar.setVisibility(View.VISIBLE);
        titleBar.getCenterTextView().setText(title);

        FYLog.d(url);
        webView.loadUrl(url);
    }

    private static boolean isWebUrl(String value) {
        String scheme = Uri.parse(value).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void initView(View v) {
        titleBar = findViewById(FYResUtils.getId("tb"));
        webView = findViewById(FYResUtils.getId("wb_content"));

        // stateCode still holds its initial value of 1 here.
        FYLog.d(stateCode);

        titleBar.setListener(new XTitleBar.OnTitleBarListener() {
            @Override
            public final void onClicked(View v, int action, String extra) {
                // action 2: close the page
                if (action == 2) {
                    finish();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        // DOM storage stays on and the cache is bypassed, so each visit fetches fresh content.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");


        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
        // Removes these three named interfaces only on API levels 11 through 18; other versions
        // leave the WebView's interfaces untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later flush cookies to storage, then remove all of them with no completion
        // callback; older versions go through CookieSyncManager, which has to be created before
        // getInstance can be used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 根据平台配置的方向设置屏幕方向（Android 8.0 上始终跟随下层界面）
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setRequestedOrientation runs before super.onCreate; for example, a config value of "0"
        // gives sensor landscape, while any other value, including null, follows the activity
        // behind.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if ("0".equals(FYPlatConfig.getInstance().getmOrientation())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        super.onCreate(savedInstanceState);
    }

    @JavascriptInterface
    public void call(String url) {
    }

    @Override
    public final IPresenter createPresenter() {
        return new WebPresenter();
    }

    final class PageClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            ((WebPresenter) presenter).onUrlLoading();
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                          String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    final class ChromeClient extends WebChromeClient {

        @Override
        public final boolean onJsAlert(WebView view, String url, String message,
                                       JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

}
