package launch;

import android.content.Intent;

import common.LoginUtils;
import in.co.alnelix.mytimblapp.login.LoginActivity;
import in.co.alnelix.mytimblapp.splash.SplashActivity;
import redirect.UrlRedirector;

/**
 * Runs after the splash delay: with a saved sign-in it signs in again in the splash WebView, whose
 * callback opens home; without one it opens sign-in.
 */
public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (LoginUtils.isLoggedIn(activity)) {
            new UrlRedirector(activity).handleRedirect(activity.webView, activity.navigationCallback);
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
