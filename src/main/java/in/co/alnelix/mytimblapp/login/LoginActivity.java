/*
 * Shows the portal's mobile sign-in page in a WebView and moves to HomeActivity when sign-in
 * succeeds or the user picks guest access. Home is reached in one of two ways: the WebViewClient
 * sees an account-page URL, or the page's script calls AndroidBridge, which saves the submitted
 * values through SecurePrefs and then checks LoginUtils.isLoggedIn. Every path ends in openHome,
 * which finishes this activity.
 */
package in.co.alnelix.mytimblapp.login;

import common.LoginUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.util.SecurePrefs;
import app.util.WebViewSetup;

import in.co.alnelix.mytimblapp.R;
import in.co.alnelix.mytimblapp.core.activity.BaseAppCompatActivity;
import in.co.alnelix.mytimblapp.home.HomeActivity;

import com.google.gson.Gson;

import java.util.Map;

public class LoginActivity extends BaseAppCompatActivity {

    public WebView webView;
    public boolean exitPending = false;

    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the portal's own pages load here, as every page shown here can call the bridge.
            if (!TextUtils.isEmpty(url) && !url.startsWith("https://www.broadband-portal.example/")) {
                // Returning true cancels the navigation, so a link to another host leaves the
                // current page in place; a null or empty URL passes both checks and is allowed.
                return true;
            }

            if (!TextUtils.isEmpty(url) && (url.contains("/my-broadband-account") || url.contains("/m-my-broadband-account"))) {
                openHome(LoginActivity.this, false);
            }

            // False for the portal's pages, so the WebView still loads the URL even after openHome
            // has finished this activity.
            return false;
        }

    };

    /**
     * Opens HomeActivity with an isGuestUser extra and request code 1000, then finishes this
     * activity so BACK from home does not return to sign-in.
     */
    public static void openHome(LoginActivity activity, boolean isGuestUser) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("isGuestUser", isGuestUser);
        activity.startActivityForResult(intent, 1000);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.webView = this.findViewById(R.id.wvLogin);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        // When offline, nothing is registered or loaded and only the LoginUtils error is shown.
        if (LoginUtils.isNetworkAvailable(this)) {
            AndroidBridge bridge = new AndroidBridge();
            if (this.webView != null) {
                // Registered before the page loads, since a JavaScript interface only reaches
                // pages loaded after it is added.
                this.webView.addJavascriptInterface(bridge, "Android");
            }
            new WebViewSetup().setUpWebView(this.webView, "https://www.broadband-portal.example/m-sign-in", this.webViewClient);
        } else {
            LoginUtils.showNetworkError(this);
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else if (this.exitPending) {
            super.onBackPressed();
        } else {
            // A first press with no history arms exit for 3 seconds: a second press 2 s later
            // closes the activity, while one at 4 s shows the toast again.
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    LoginActivity.this.exitPending = false;
                }
            }, 3000L);
        }
    }

    // Exposed to the sign-in page's JavaScript as "Android"
    public final class AndroidBridge {

        @JavascriptInterface
        public void loginData(String loginData) {
            try {
                // A null payload leaves the map null, so containsKey throws into the catch below;
                // a non-string username or password fails its cast after any earlier keys were
                // already saved.
                Map<String, Object> map = new Gson().fromJson(loginData, new MapTypeToken().getType());

                if (map.containsKey("username")) {
                    SecurePrefs.saveEncrypted(LoginActivity.this, "un", (String) map.get("username"));
                }

                if (map.containsKey("password")) {
                    SecurePrefs.saveEncrypted(LoginActivity.this, "pd", (String) map.get("password"));
                }

                if (map.containsKey("timeSpan")) {
                    // Gson reads untyped JSON numbers as Double, so longValue truncates, e.g. 12.9
                    // becomes 12; a key holding JSON null gives null here and is skipped.
                    Number timeSpan = (Number) map.get("timeSpan");
                    if (timeSpan != null) {
                        long longValue = timeSpan.longValue();
                        SecurePrefs.EncryptedPreferences store = SecurePrefs.getPrefs(LoginActivity.this);
                        SharedPreferences.Editor editor = store.prefs.edit();
                        editor.putString("ts_v2", store.encrypt(Long.toString(longValue)));
                        editor.apply();
                    }
                }

                // Home opens only when LoginUtils.isLoggedIn reports true after these writes;
                // otherwise the sign-in page stays.
                if (LoginUtils.isLoggedIn(LoginActivity.this)) {
                    openHome(LoginActivity.this, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void loginAsGuest() {
            try {
                openHome(LoginActivity.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
