/*
 * Loads a fixed web page into the layout's WebView and sends any link whose URL contains
 * "redirect" to UrlRedirector. onViewCreated finds the WebView and loads the page through
 * WebViewSetup with webViewClient. When the client catches a redirect link, it passes the view to
 * UrlRedirector with loadCallback. That callback reloads the same page on success and only logs
 * the exception on error. The webView field is shared by the view setup and the callback.
 */
package in.co.alnelix.mytimblapp.pay_bills_others;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.BaseFragment;
import in.co.alnelix.mytimblapp.R;
import redirect.UrlRedirector;
import app.util.WebViewSetup;

public class PayBillsOthersFragment extends BaseFragment {

    public static final int DEFAULT_CODE = 0;

    public View rootView;
    public WebView webView;

    /**
     * The client reads loadCallback only when a URL is caught. Field initializers run top to
     * bottom, but that reference is resolved at call time, so declaring loadCallback below this
     * field is fine.
     */
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matches "redirect" anywhere in the URL. Null or empty URLs skip this branch.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {
                new UrlRedirector(getActivity()).handleRedirect(view, loadCallback);
                // Returning true stops the WebView from loading the URL itself, so UrlRedirector
                // decides what happens next.
                return true;
            }

            // Any other URL is left for the WebView to load as usual.
            return false;
        }
    };

    public final UrlRedirector.RedirectCallback loadCallback = new UrlRedirector.RedirectCallback() {

        @Override
        public void onError(Exception e) {
            Log.d(PayBillsOthersFragment.class.getSimpleName(), Log.getStackTraceString(e));
        }

        @Override
        public void onSuccess() {
            // Reloads the same start page as onViewCreated, so keep both URLs the same.
            new WebViewSetup().setUpWebView(webView, "https://www.alnelix.co.in/m-pay-others", webViewClient);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pay_bills_others, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = rootView.findViewById(R.id.wvPayBillsOthers);
        new WebViewSetup().setUpWebView(webView, "https://www.alnelix.co.in/m-pay-others",webViewClient);
    }

}
