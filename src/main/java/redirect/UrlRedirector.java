/*
 * Replays the saved sign-in inside a WebView. handleRedirect first checks that both credentials
 * are saved and reports an error at once if not. It then swaps the WebView's client for one that
 * watches the outcome, and posts the form. That client stays on the WebView afterwards, so callers
 * that need their own client must reinstall it, as the fragments' onSuccess does.
 */
package redirect;

import android.app.Activity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URLEncoder;

import app.util.SecurePrefs;
import common.LoginUtils;

/**
 * Signs in again with the saved username and password when the portal redirects an expired
 * session: the form is posted to the sign-in page in the given WebView, and the callback hears
 * whether the account page was reached.
 */
public final class UrlRedirector {
    public static final String SIGN_IN_URL = "https://www.broadband-portal.example/m-sign-in";

    public final Activity activity;

    public UrlRedirector(Activity activity) {
        this.activity = activity;
    }

    public void handleRedirect(WebView webView, final RedirectCallback callback) {
        if (!LoginUtils.isLoggedIn(activity)) {
            callback.onError(new IllegalStateException("No saved sign-in"));
            return;
        }
        SecurePrefs.EncryptedPreferences prefs = SecurePrefs.getPrefs(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Nothing fires for other pages, and onSuccess can fire again if an account page
                // finishes loading while this client is still installed.
                if (url.contains("/my-broadband-account") || url.contains("/m-my-broadband-account")) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for images, scripts and subframes are ignored; only a failed top-level
                // load is reported.
                if (request.isForMainFrame()) {
                    callback.onError(new IOException("Sign-in failed: " + error.getDescription()));
                }
            }
        });
        try {
            // URL-encoding keeps an & or = in a password from splitting the form fields. The empty
            // defaults do not come into play, since isLoggedIn already required both values.
            String form = "username=" + URLEncoder.encode(prefs.getString("un", ""), "UTF-8")
                    + "&password=" + URLEncoder.encode(prefs.getString("pd", ""), "UTF-8");
            webView.postUrl(SIGN_IN_URL, form.getBytes("UTF-8"));
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    public interface RedirectCallback {
        void onSuccess();

        void onError(Exception e);
    }
}
