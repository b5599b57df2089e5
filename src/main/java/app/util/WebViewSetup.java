/*
 * Configures a WebView for a script-enabled, cache-free page load and loads the given URL, but
 * only when LoginUtils.isNetworkAvailable reports a connection; otherwise LoginUtils shows a
 * network error instead. Any exception during setup is logged and swallowed, so callers get no
 * signal of failure.
 */
package app.util;

import common.LoginUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebViewSetup {
    public static final int defaultMode = 0;

    @SuppressLint("SetJavaScriptEnabled")
    public static void setUpWebView(WebView webView, String url, WebViewClient webViewClient) {
        try {
            final Context context = webView.getContext();

            if (LoginUtils.isNetworkAvailable(context)) {
                final WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                settings.setAllowContentAccess(true);
                settings.setBuiltInZoomControls(false);
                settings.setDisplayZoomControls(false);
                settings.setDomStorageEnabled(true);
                settings.setGeolocationEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setAllowFileAccess(true);
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setAllowUniversalAccessFromFileURLs(true);

                settings.setMediaPlaybackRequiresUserGesture(false);

                settings.setDisplayZoomControls(false);
                // This later call overrides the earlier setUseWideViewPort(true), so the final
                // setting is false.
                settings.setUseWideViewPort(false);
                // Together with clearCache(true) below, this makes the load fetch the page from
                // the network rather than from a stored copy.
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // The client is set before loadUrl so that it handles callbacks from this first
                // load.
                webView.setWebViewClient(webViewClient);
                webView.clearCache(true);
                webView.loadUrl(url);

            }else {
                LoginUtils.showNetworkError(context);
            }
        }catch (Exception exce) {
            Log.w("WebViewSetup", "setUpWebView", exce);
        }
    }
}
