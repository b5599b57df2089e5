/*
 * Shows the portal's account page in a WebView and passes on the customer details that the page's
 * script sends. onViewCreated binds the WebView, registers CustomerBridge under the name
 * "Android", then loads URL with webViewClient through WebViewSetup. A navigation whose URL
 * contains "redirect" is cancelled and handed to UrlRedirector, which signs in again in the same
 * WebView. Customer details arrive as JSON and leave as a local broadcast that the home screen's
 * drawer header can receive.
 */
package app.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.util.WebViewSetup;
import base.BaseFragment;
import in.co.alnelix.mytimblapp.R;
import redirect.UrlRedirector;

/**
 * The account page, shown on home. Its script hands the customer's details to the app, which
 * broadcasts them locally for the drawer header.
 */
public class AccountFragment extends BaseFragment {

    public static final String URL = "https://www.broadband-portal.example/m-my-broadband-account";

    public View rootView;
    public WebView webView;

    /**
     * Returning true stops the WebView from loading the redirect URL itself; any other URL,
     * including a null or empty one, loads as normal.
     */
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
            Log.d(AccountFragment.class.getSimpleName(), Log.getStackTraceString(e));
        }

        @Override
        public void onSuccess() {
            // Reinstalls webViewClient, because handleRedirect left its own client on the WebView,
            // so that a later redirect is caught again.
            WebViewSetup.setUpWebView(webView, URL, webViewClient);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = rootView.findViewById(R.id.wvAccount);
        // Registered before the first load, since an interface added to a WebView is seen by pages
        // only from the next load on.
        webView.addJavascriptInterface(new CustomerBridge(), "Android");
        WebViewSetup.setUpWebView(webView, URL, webViewClient);
    }

    // Exposed to the account page's JavaScript as "Android"
    public final class CustomerBridge {

        /**
         * Broadcasts the page's userId, userName and userImageUrl as "localCustomerDetailReceived".
         */
        @JavascriptInterface
        public void customerDetail(String json) {
            try {
                // A missing key gives a null extra. Malformed JSON, or a JSON null that leaves
                // detail null, ends in the catch and sends nothing.
                Map<String, String> detail = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                Intent intent = new Intent("localCustomerDetailReceived");
                intent.putExtra("userId", detail.get("userId"));
                intent.putExtra("userName", detail.get("userName"));
                intent.putExtra("userImageUrl", detail.get("userImageUrl"));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
