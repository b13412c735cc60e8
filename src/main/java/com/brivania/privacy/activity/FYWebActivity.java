package com.brivania.privacy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.webview.FYDWebView;

public class FYWebActivity extends Activity implements View.OnClickListener {

    private RelativeLayout netErrorLayout;
    private RelativeLayout backLayout;
    private ImageView backButton;
    private Button refreshButton;
    FYDWebView webView;
    String url;
    private boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(FYResUtils.getLayoutId("fy_privice_web"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        backLayout = findViewById(FYResUtils.getId("iv_back_relayout"));
        backButton = findViewById(FYResUtils.getId("iv_back"));
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        netErrorLayout = findViewById(FYResUtils.getId("netwronglayout"));
        refreshButton = findViewById(FYResUtils.getId("refreshBtn"));
        refreshButton.setOnClickListener(this);
        webView = findViewById(FYResUtils.getId("wb_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB&&Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT){
            //移除这些版本上系统注入的 JavaScript 接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }
        url = getIntent().getStringExtra("url");
        if (url == null || "".equals(url)){
            finish();
            return;
        }
        FYLog.d(url);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieSyncManager.createInstance(this);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id==FYResUtils.getId("iv_back_relayout")||id==FYResUtils.getId("iv_back")) {
            finish();
        }else if(id==FYResUtils.getId("refreshBtn")){
            webView.reload();
            refreshing=false;
        }
    }

    final class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
    final class WebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The address the page goes to, not the one the activity started with.
            String url = request.getUrl().toString();
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
