/*
 * Starts through AppWebActivity_ with a URL and an optional title, then sets up the page in
 * initWebView, which the generated subclass is expected to call after binding the views.
 */
package com.braretix.headline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.braretix.headline.browser.RootWebView;

/**
 * The in-app web page: loads startUrl with its progress bar; pageTitle holds the page title
 * (AppWebActivity_ reads it from the "mTitle" extra). Back goes back in the page first.
 */
public class BaseWebActivity extends BaseActivity {

    /**
     * A caller's title; when empty, the title the page reports is shown instead.
     */
    String pageTitle;
    String startUrl;
    RootWebView webView;
    ProgressBar progressBar;

    /**
     * A null title lets the page supply its own through onReceivedTitle.
     */
    public static void open(Context context, String url) {
        openWithTitle(context, url, null);
    }

    public static void openWithTitle(Context context, String url, String title) {
        AppWebActivity_.createIntentBuilder(context).setUrl(url).setTitle(title).start();
    }

    void initWebView() {
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleText(pageTitle);
        }
        // A WebViewClient is set here, so links the page opens load in this view rather than in an
        // outside browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible below 100; for example, 45 shows it at 45 and 100 hides
                // it.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The caller's title wins; the page's title is used only when none was given.
                if (TextUtils.isEmpty(pageTitle)) {
                    setTitleText(title);
                }
            }
        });
        webView.loadUrl(startUrl);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's history and closes the screen only once that history
        // is empty.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView here releases it before the activity goes away.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
