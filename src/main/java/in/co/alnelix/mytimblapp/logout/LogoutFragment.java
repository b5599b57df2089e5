/*
 * Signs the user out by loading the portal's sign-out page in a WebView with an "Android" bridge,
 * then waiting behind a non-cancelable progress dialog for that page to call logout. The callback
 * wipes local session data and returns to LoginActivity. hostActivity is captured in onCreateView,
 * and both static helpers rely on it.
 */
package in.co.alnelix.mytimblapp.logout;

import common.LoginUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.util.SecurePrefs;
import app.util.WebViewSetup;

import in.co.alnelix.mytimblapp.R;
import in.co.alnelix.mytimblapp.login.LoginActivity;

import base.BaseFragment;

public class LogoutFragment extends BaseFragment {

    public View rootView;
    public FragmentActivity hostActivity;

    public WebView webView;
    public final LogoutWebViewClient webViewClient = new LogoutWebViewClient();

    public ProgressDialog progressDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_logout, container, false);
        this.hostActivity = getActivity();

        // The cast assumes an AppCompatActivity host, so the action bar can be hidden while the
        // sign-out page shows.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.webView = rootView.findViewById(R.id.wvLogout);

        LogoutBridge bridge = new LogoutBridge();
        if (this.webView != null) {
            this.webView.addJavascriptInterface(bridge, "Android");
        }
        new WebViewSetup().setUpWebView(this.webView, "https://www.broadband-portal.example/Signout", this.webViewClient);

        // The dialog is indeterminate and not cancelable, so it stays until logout() cancels it.
        this.progressDialog = ProgressDialog.show(this.webView.getContext(), "", "Loading...", true);
        this.progressDialog.setCancelable(false);
    }

    // Exposed to the sign-out page's JavaScript as "Android"
    public final class LogoutBridge {

        @JavascriptInterface
        public void logout() {
            try {
                // Session data is cleared before leaving; if clearSession throws, the dialog stays
                // up and the user remains on this screen.
                clearSession(LogoutFragment.this);
                progressDialog.cancel();
                returnToLogin(LogoutFragment.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void clearSession(LogoutFragment fragment) {
        // clear removes every entry in the SecurePrefs preferences file, and apply commits
        // asynchronously.
        SharedPreferences.Editor editor = SecurePrefs.getPrefs(fragment.hostActivity).prefs.edit();
        editor.clear();
        editor.apply();

        WebStorage.getInstance().deleteAllData();
        // Passing null skips the completion callback; flush then writes the cookie removal to
        // storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        Context context = fragment.hostActivity;
        try {
            // A failure here is only logged, so logout proceeds with storage and cookies already
            // gone.
            LoginUtils.deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void returnToLogin(LogoutFragment fragment) {
        // Finishing the host drops it from the back stack, so BACK from login cannot return to the
        // signed-in screens.
        fragment.startActivityForResult(new Intent(fragment.hostActivity, LoginActivity.class), 1000);
        fragment.hostActivity.finish();
    }

}
