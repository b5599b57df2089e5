/*
 * Shows the broadband availability page in a WebView and sets that view up in onViewCreated.
 * Before loading, it asks for fine location permission and warns when GPS is off. Links whose URL
 * contains "redirect" go to UrlRedirector together with locationCallback. When the redirect
 * succeeds, the callback loads the same start page again through WebViewSetup using webViewClient.
 * SSL errors always cancel the load, and a dialog is shown when an activity is still available.
 */
package in.co.alnelix.mytimblapp.check_availability;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import in.co.alnelix.mytimblapp.R;

import app.web.GeolocationChromeClient;
import redirect.UrlRedirector;
import app.util.WebViewSetup;

public class CheckAvailabilityFragment extends Fragment {
    /**
     * Used as the permission request code; the redirect callback also reads it.
     */
    public static final int DEFAULT_CODE = 0;
    public View rootView;
    public WebView webView;
    /**
     * Handles navigation and SSL errors for the page. The shared webView field and
     * locationCallback both send loads back through this client.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        }

        @Override
        public final void onPageFinished(WebView webView, String str) {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            // If the URL is empty or has no "redirect", the client loads it itself into the same
            // WebView and returns true, so WebView does not load it a second time.
            if (TextUtils.isEmpty(str) || !str.contains("redirect")) {
                webView.loadUrl(str);
                return true;
            }
            // A redirect URL is never loaded directly. UrlRedirector gets the WebView and
            // locationCallback, and on success the start page is loaded again.
            new UrlRedirector(CheckAvailabilityFragment.this.getActivity()).handleRedirect(webView, CheckAvailabilityFragment.this.locationCallback);
            return true;
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            FragmentActivity activity = CheckAvailabilityFragment.this.getActivity();
            // The dialog needs a live activity. A detached or finishing fragment cancels the load
            // at once, so the handler is never left waiting.
            if (activity == null || activity.isFinishing()) {
                sslErrorHandler.cancel();
                return;
            }
            // The load is cancelled whichever button is tapped: the dialog only tells the user why
            AlertDialog.Builder builder = new AlertDialog.Builder(CheckAvailabilityFragment.this.getActivity());
            builder.setMessage(R.string.error_ssl_cert_invalid);
            SslCancelListener sslCancelListener = new SslCancelListener(sslErrorHandler);
            builder.setPositiveButton("continue", sslCancelListener);
            builder.setNegativeButton("cancel", sslCancelListener);
            builder.create().show();
        }
    };
    /**
     * Result of UrlRedirector.handleRedirect. Failures are only logged, and the page stays where
     * it was.
     */
    public final UrlRedirector.RedirectCallback locationCallback = new UrlRedirector.RedirectCallback() {
        @Override
        public final void onError(Exception e) {
            Log.d("CheckAvailabilityFrag", Log.getStackTraceString(e));
        }

        @Override
        public final void onSuccess() {
            int code = CheckAvailabilityFragment.DEFAULT_CODE;
            WebViewSetup webViewSetup = new WebViewSetup();
            WebView webView = CheckAvailabilityFragment.this.webView;
            StringBuilder sb = new StringBuilder();
            sb.append("https://www.broadband-portal.example/m-broadband-internet-area/broadbandArea");
            // Loads the availability URL again into the current webView with the same client, so
            // later redirect links are handled in the same way.
            WebViewSetup.setUpWebView(webView, sb.toString(), CheckAvailabilityFragment.this.webViewClient);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated root is kept because onViewCreated looks up the WebView through it.
        this.rootView = layoutInflater.inflate(R.layout.fragment_check_availability, viewGroup, false);
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        LocationManager locationManager;
        // Ask for the fine location permission when it has not been granted yet
        if (getActivity() != null) {
            Context context = getActivity();
            // Checks the permission for this process's own pid and uid. A result other than 0
            // (PERMISSION_GRANTED) starts a request.
            if (context.checkPermission("android.permission.ACCESS_FINE_LOCATION", android.os.Process.myPid(),
                    android.os.Process.myUid()) != 0) {
                FragmentActivity activity = getActivity();
                String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
                int requestCode = DEFAULT_CODE;
                // On API 23 and up, the request goes straight to Activity.requestPermissions after
                // an optional request-code check. Below 23, it is sent only when the activity
                // implements the result callback. The request does not block, so the page below
                // loads without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
                        activity.validateRequestPermissionsRequestCode(requestCode);
                    }
                    activity.requestPermissions(permissions, requestCode);
                } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            }
        }
        // The toast appears only when a context exists, the location service is available, and the
        // "gps" provider is disabled. The 1 is Toast.LENGTH_LONG.
        if (!(getContext() == null || (locationManager = (LocationManager) getContext().getSystemService("location")) == null || locationManager.isProviderEnabled("gps"))) {
            Toast.makeText(getActivity(), "Please enable GPS to get your location pin code", 1).show();
        }
        this.webView = (WebView) this.rootView.findViewById(R.id.wvCheckAvailability);
        // A plain client and GeolocationChromeClient are installed before setUpWebView receives
        // this fragment's webViewClient.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.setWebChromeClient(new GeolocationChromeClient());
        WebViewSetup webViewSetup = new WebViewSetup();
        WebView webView2 = this.webView;
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.broadband-portal.example/m-broadband-internet-area/broadbandArea");
        WebViewSetup.setUpWebView(webView2, sb.toString(), this.webViewClient);
    }
}
