/*
 * Shows the portal's payment page in a WebView. Any URL containing "redirect" is handed to
 * UrlRedirector instead of being loaded. On success the payment page is set up again with the same
 * client; errors are only logged.
 */
package in.co.alnelix.mytimblapp.make_payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.WebViewSetup;

import in.co.alnelix.mytimblapp.R;

import base.BaseFragment;
import redirect.UrlRedirector;

public class MakePaymentFragment extends BaseFragment {

    public View rootView;

    public WebView webView;
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a plain substring test, so "redirect" anywhere in the path or query matches.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {
                // callback is declared after this client, but it is only read when a URL arrives,
                // by which time both fields are set.
                new UrlRedirector(getActivity()).handleRedirect(view, callback);
                return true;
            }
            return false;
        }

    };

    public final UrlRedirector.RedirectCallback callback = new UrlRedirector.RedirectCallback() {
        @Override
        public void onSuccess() {
            // Reusing webViewClient keeps later redirect URLs intercepted as well.
            new WebViewSetup().setUpWebView(webView, "https://www.broadband-portal.example/m-pay", webViewClient);
        }

        @Override
        public void onError(Exception e) {
            Log.d("MakePaymentFragment", Log.getStackTraceString(e));
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_make_payment, container, false);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.webView = rootView.findViewById(R.id.wvMakePayment);
        new WebViewSetup().setUpWebView(this.webView, "https://www.broadband-portal.example/m-pay", this.webViewClient);
    }

}
