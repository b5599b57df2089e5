/*
 * Shows the portal's broadband plan page in a WebView, handing any URL containing "redirect" to
 * UrlRedirector instead of loading it. A successful redirect sets the plan page up again with the
 * same client, an error is only logged, and certificate errors go to the platform default.
 */
package in.co.alnelix.mytimblapp.new_connection;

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


import app.util.WebViewSetup;

import in.co.alnelix.mytimblapp.R;

import base.BaseFragment;
import redirect.UrlRedirector;

public class NewConnectionFragment extends BaseFragment {

    public View rootView;

    public WebView webView;
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Certificate errors are handled by the platform default, which cancels the load
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Substring match: "redirect" anywhere in the URL, path or query, triggers the
            // handler.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {
                // The callback field is read at call time, so it is already set even though it is
                // declared after this client.
                new UrlRedirector(getActivity()).handleRedirect(view, callback);
                return true;
            }
            return false;
        }

    };

    public final UrlRedirector.RedirectCallback callback = new UrlRedirector.RedirectCallback() {

        @Override
        public void onSuccess() {
            // Setting up with webViewClient again keeps later redirects intercepted.
            new WebViewSetup().setUpWebView(webView, "https://www.broadband-portal.example/m-broadband-internet-tariff-price-plans", webViewClient);
        }

        @Override
        public void onError(Exception e) {
            // Errors are only logged; nothing is reloaded.
            Log.d("NewConnectionFragment", Log.getStackTraceString(e));
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_new_connection, container, false);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.webView = rootView.findViewById(R.id.wvNewConnection);
        new WebViewSetup().setUpWebView(this.webView, "https://www.broadband-portal.example/m-broadband-internet-tariff-price-plans", this.webViewClient);
    }

}
