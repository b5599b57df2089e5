/*
 * Shows the contact page in a WebView that is loaded when the view is created. Navigation follows
 * one of three paths. URLs containing "redirect" go to UrlRedirector, and success reloads the
 * contact page. Other schemes such as tel: or mailto: are opened through an ACTION_VIEW intent.
 * Plain http and https links are left to WebView.
 */
package in.co.alnelix.mytimblapp.contact_us;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentHostCallback;

import in.co.alnelix.mytimblapp.R;

import base.BaseFragment;
import redirect.UrlRedirector;
import app.util.WebViewSetup;

public class ContactUsFragment extends BaseFragment {
    public static final int DEFAULT_CODE = 0;
    public View rootView;
    public WebView webView;
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            ContactUsFragment fragment = ContactUsFragment.this;
            // This check comes first, so a redirect URL goes to UrlRedirector even if its scheme
            // is not http.
            if (!TextUtils.isEmpty(str) && str.contains("redirect")) {
                new UrlRedirector(fragment.getActivity()).handleRedirect(webView, fragment.locationCallback);
                return true;
            }
            // Links that are not web pages are handed to another app
            if (!str.startsWith("http:") && !str.startsWith("https:")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                Object host = fragment.getHost();
                // A detached fragment has no host, so the method throws IllegalStateException
                // instead of starting the activity.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                fragment.startActivity(intent);
                return true;
            }
            // Returning false lets WebView load http and https pages in place.
            return false;
        }
    };
    /**
     * Failures are only logged. On success, the contact page is loaded again with the same client.
     */
    public final UrlRedirector.RedirectCallback locationCallback = new UrlRedirector.RedirectCallback() {
        @Override
        public final void onError(Exception e) {
            Log.d("ContactUsFragment", Log.getStackTraceString(e));
        }

        @Override
        public final void onSuccess() {
            int code = ContactUsFragment.DEFAULT_CODE;
            WebViewSetup webViewSetup = new WebViewSetup();
            WebView webView = ContactUsFragment.this.webView;
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.broadband-portal.example/m-contact-broadband-internet");
            WebViewSetup.setUpWebView(webView, sb.toString(), ContactUsFragment.this.webViewClient);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_contact_us, viewGroup, false);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Looked up through rootView from onCreateView. The callbacks use this field when they
        // reload the page.
        this.webView = (WebView) this.rootView.findViewById(R.id.wvContactUs);
        WebViewSetup webViewSetup = new WebViewSetup();
        WebView webView2 = this.webView;
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.broadband-portal.example/m-contact-broadband-internet");
        WebViewSetup.setUpWebView(webView2, sb.toString(), this.webViewClient);
    }
}
