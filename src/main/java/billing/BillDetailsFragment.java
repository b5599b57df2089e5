/*
 * Shows one portal page in a WebView at the URL chosen at construction, and signs in again in
 * place when the page reaches a redirect. The public no-argument constructor, which the framework
 * uses when it recreates the fragment, fixes the bill details page. The package-private
 * constructor lets a subclass such as PaymentHistoryFragment choose another page. Redirect
 * handling matches the account page: a URL containing "redirect" goes to UrlRedirector, and
 * onSuccess reloads url with webViewClient, which handleRedirect had replaced.
 */
package billing;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.WebViewSetup;
import base.BaseFragment;
import in.co.alnelix.mytimblapp.R;
import redirect.UrlRedirector;

/**
 * The bill details tab: a portal page with the same redirect handling as the others.
 */
public class BillDetailsFragment extends BaseFragment {

    /**
     * Final, so a subclass can set it only through the constructor.
     */
    public final String url;

    public View rootView;
    public WebView webView;

    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {
                new UrlRedirector(getActivity()).handleRedirect(view, loadCallback);
                return true;
            }
            return false;
        }
    };

    public final UrlRedirector.RedirectCallback loadCallback = new UrlRedirector.RedirectCallback() {

        @Override
        public void onError(Exception e) {
            Log.d(BillDetailsFragment.class.getSimpleName(), Log.getStackTraceString(e));
        }

        @Override
        public void onSuccess() {
            WebViewSetup.setUpWebView(webView, url, webViewClient);
        }
    };

    public BillDetailsFragment() {
        this("https://www.broadband-portal.example/m-bill-details");
    }

    BillDetailsFragment(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill_details, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = rootView.findViewById(R.id.wvBillDetails);
        WebViewSetup.setUpWebView(webView, url, webViewClient);
    }
}
