/*
 * Shows the splash layout with a coloured status bar. If the network is available, it posts
 * SplashRunnable to run after 700 ms; otherwise LoginUtils shows a network error. On success,
 * navigationCallback opens HomeActivity with request code 1000 and closes this activity; on error,
 * it only logs. Pressing back sets result code 1000 and closes the splash.
 */
package in.co.alnelix.mytimblapp.splash;

import common.LoginUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import in.co.alnelix.mytimblapp.R;
import in.co.alnelix.mytimblapp.core.activity.BaseAppCompatActivity;
import in.co.alnelix.mytimblapp.home.HomeActivity;
import launch.SplashRunnable;
import redirect.UrlRedirector;

public class SplashActivity extends BaseAppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    public WebView webView;

    public final UrlRedirector.RedirectCallback navigationCallback = new UrlRedirector.RedirectCallback() {

        @Override
        public void onError(Exception e) {
            Log.d(SplashActivity.class.getSimpleName(), Log.getStackTraceString(e));
        }

        @Override
        public void onSuccess() {
            startActivityForResult(new Intent(SplashActivity.this, HomeActivity.class), 1000);
            // Finishing takes the splash off the back stack, so the user cannot go back to it from
            // HomeActivity.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        webView = findViewById(R.id.wvSplash);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));

        boolean isNetworkConnected = LoginUtils.isNetworkAvailable(this);

        if (isNetworkConnected) {

            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so the runnable runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new SplashRunnable(this), 700L);

        }
        else {
            LoginUtils.showNetworkError(this);
        }
    }

    @Override
    public void onBackPressed() {

        Intent data = new Intent();
        // Sends result code 1000 with an empty Intent before closing.
        setResult(1000, data);
        finish();
    }
}
