/*
 * Shows the broadband support centre page in a WebView, with the same flow as the profile editing
 * screen. onCreateView inflates the layout, and onViewCreated loads the page through WebViewSetup
 * with a shared client. The client sends URLs containing "redirect" to UrlRedirector with the
 * callback field. A successful redirect reloads the support page, and a failure writes the stack
 * trace to the debug log under this class's tag.
 */
package in.co.alnelix.mytimblapp.help_support;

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

public class HelpSupportFragment extends BaseFragment {

    public static final int DEFAULT_VALUE = 0;
    public View rootView;
    public WebView webView;
    public final HelpSupportRedirectClient webViewClient = new HelpSupportRedirectClient();
    public final SupportLoadCallback redirectCallback = new SupportLoadCallback();


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_help_support, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on rootView from onCreateView; the layout must contain wvHelpSupport.
        webView = rootView.findViewById(R.id.wvHelpSupport);
        new WebViewSetup();
        WebViewSetup.setUpWebView(webView, "https://www.isp.example/m-broadband-support-centre", webViewClient);
    }

    /**
     * Reaches webView through the outer instance, so it only works after onViewCreated has
     * assigned it.
     */
    private final class SupportLoadCallback implements UrlRedirector.RedirectCallback {
        @Override
        public void onSuccess() {
            new WebViewSetup();
            WebViewSetup.setUpWebView(webView, "https://www.isp.example/m-broadband-support-centre", webViewClient);
        }
        @Override
        public void onError(Exception error) {
            Log.d("HelpSupportFragment", Log.getStackTraceString(error));
        }
    }
    private final class HelpSupportRedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The check is a plain substring test, so "redirect" anywhere in the URL, including
            // its query, triggers it. Returning true stops the WebView's own load; an empty or
            // null URL returns false.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {

                (new UrlRedirector(getActivity())).handleRedirect(view, redirectCallback);
                return true;
            }
            return false;
        }
    }
}
