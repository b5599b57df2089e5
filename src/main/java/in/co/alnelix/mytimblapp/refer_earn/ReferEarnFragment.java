/*
 * Loads a fixed web page into a WebView, reports certificate errors in a dialog and sends URLs
 * containing "redirect" to UrlRedirector. onViewCreated finds the WebView and loads the page with
 * webViewClient. On a caught redirect, loadCallback reloads the same page on success and logs the
 * exception on error. On an SSL error, the base WebViewClient handling runs first. A message
 * dialog with a cancel button is then shown, but only while the activity exists and is not
 * finishing.
 */
package in.co.alnelix.mytimblapp.refer_earn;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import base.BaseFragment;
import androidx.appcompat.app.AppCompatActivity;
import in.co.alnelix.mytimblapp.R;
import redirect.UrlRedirector;
import app.util.WebViewSetup;

public class ReferEarnFragment extends BaseFragment {

    public static final int DEFAULT_CODE = 0;

    public View rootView;
    public WebView webView;

    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {

            // The base WebViewClient implementation cancels the request, so the load has stopped
            // before the dialog appears. The dialog only tells the user what happened.
            super.onReceivedSslError(view, handler, e);

            // No dialog is built when getActivity() is null or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                alertDialogBuilder.setMessage(R.string.error_ssl_cert_invalid);

                // With a null listener, the button just dismisses the dialog.
                alertDialogBuilder.setNegativeButton("cancel", (DialogInterface.OnClickListener) null);

                alertDialogBuilder.create().show();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matches "redirect" anywhere in the URL, not only in the path. Null or empty URLs
            // fall through and return false.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {
                new UrlRedirector(getActivity()).handleRedirect(view, loadCallback);
                // Returning true keeps the WebView from loading the URL, so UrlRedirector takes
                // over.
                return true;
            }

            return false;
        }
    };

    public final UrlRedirector.RedirectCallback loadCallback = new UrlRedirector.RedirectCallback() {

        @Override
        public void onError(Exception e) {
            Log.d(ReferEarnFragment.class.getSimpleName(), Log.getStackTraceString(e));
        }

        @Override
        public void onSuccess() {
            // Keep this URL the same as the one loaded in onViewCreated.
            new WebViewSetup().setUpWebView(webView, "https://www.alnelix.co.in/m-refer", webViewClient);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_refer_earn, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = rootView.findViewById(R.id.wvReferEarn);
        // The host activity is expected to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        new WebViewSetup().setUpWebView(webView, "https://www.alnelix.co.in/m-refer",webViewClient);
    }

}
