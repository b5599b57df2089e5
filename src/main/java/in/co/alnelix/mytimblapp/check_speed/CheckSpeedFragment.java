/*
 * Shows the broadband speed test page in a WebView, which is set up when the view is created. URLs
 * containing "redirect" go to UrlRedirector. When the redirect succeeds, locationCallback loads
 * the speed test page again with the same webViewClient. SSL errors are always cancelled, and a
 * dialog explains why when the activity is alive.
 */
package in.co.alnelix.mytimblapp.check_speed;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import in.co.alnelix.mytimblapp.R;

import base.BaseFragment;
import redirect.UrlRedirector;
import app.util.WebViewSetup;

public class CheckSpeedFragment extends BaseFragment {
    /**
     * Read by locationCallback.onSuccess; this fragment has no other use for it.
     */
    public static final int DEFAULT_CODE = 0;
    public View rootView;
    public WebView webView;
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // Returning false lets WebView load ordinary links itself. This differs from the
            // availability fragment, which calls loadUrl and returns true.
            if (TextUtils.isEmpty(str) || !str.contains("redirect")) {
                return false;
            }
            // The redirect URL itself is never loaded. On success, locationCallback reloads the
            // speed test page.
            new UrlRedirector(CheckSpeedFragment.this.getActivity()).handleRedirect(webView, CheckSpeedFragment.this.locationCallback);
            return true;
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            FragmentActivity activity = CheckSpeedFragment.this.getActivity();
            // With no live activity there is nothing to host the dialog, so the load is cancelled
            // at once.
            if (activity == null || activity.isFinishing()) {
                sslErrorHandler.cancel();
                return;
            }
            // The load is cancelled whichever button is tapped: the dialog only tells the user why
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckSpeedFragment.this.getActivity());
            builder.setMessage(R.string.error_ssl_cert_invalid);
            SslCancelListener sslCancelListener = new SslCancelListener(sslErrorHandler);
            builder.setPositiveButton("continue", sslCancelListener);
            builder.setNegativeButton("cancel", sslCancelListener);
            builder.create().show();
        }
    };
    /**
     * Failures are only logged under the fragment tag, and the current page is left as it is.
     */
    public final UrlRedirector.RedirectCallback locationCallback = new UrlRedirector.RedirectCallback() {
        @Override
        public final void onError(Exception e) {
            Log.d("CheckSpeedFragment", Log.getStackTraceString(e));
        }

        @Override
        public final void onSuccess() {
            int code = CheckSpeedFragment.DEFAULT_CODE;
            WebViewSetup webViewSetup = new WebViewSetup();
            WebView webView = CheckSpeedFragment.this.webView;
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.broadband-portal.example/m-broadband-internet-speed-test");
            // Reloads the fixed speed test URL with webViewClient, so redirect handling stays the
            // same after the reload.
            WebViewSetup.setUpWebView(webView, sb.toString(), CheckSpeedFragment.this.webViewClient);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_check_speed, viewGroup, false);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // BaseFragment's setup runs before the WebView is looked up and loaded.
        super.onViewCreated(view, bundle);
        // Found through rootView, which onCreateView stores. The callbacks read this field when
        // they reload the page.
        this.webView = (WebView) this.rootView.findViewById(R.id.wvCheckSpeed);
        WebViewSetup webViewSetup = new WebViewSetup();
        WebView webView2 = this.webView;
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.broadband-portal.example/m-broadband-internet-speed-test");
        WebViewSetup.setUpWebView(webView2, sb.toString(), this.webViewClient);
    }
}
