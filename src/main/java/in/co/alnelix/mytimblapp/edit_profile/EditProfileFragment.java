/*
 * Shows the broadband account profile edit page in a WebView. The view comes from the fragment
 * layout in onCreateView, and onViewCreated loads the page through WebViewSetup with a client kept
 * in a field. That client catches any URL containing "redirect" and passes it to UrlRedirector
 * along with the callback field. On success the callback loads the same page again with the same
 * client, and on error it only logs.
 */
package in.co.alnelix.mytimblapp.edit_profile;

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

public class EditProfileFragment extends BaseFragment {

    public static final int DEFAULT_VALUE = 0;
    public View rootView;
    public WebView webView;
    public final EditProfileRedirectClient webViewClient = new EditProfileRedirectClient();
    public final ProfileLoadCallback redirectCallback = new ProfileLoadCallback();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is assigned in onCreateView, so this lookup relies on onCreateView having run
        // first with a layout that contains wvEditProfile.
        webView = rootView.findViewById(R.id.wvEditProfile);
        new WebViewSetup();
        WebViewSetup.setUpWebView(webView, "https://www.isp.example/m-edit-broadband-account-profile", webViewClient);
    }

    /**
     * Uses the outer webView and webViewClient, so a reload after a redirect keeps the same
     * interception rules as the first load.
     */
    private final class ProfileLoadCallback implements UrlRedirector.RedirectCallback {
        @Override
        public void onSuccess() {
            new WebViewSetup();
            WebViewSetup.setUpWebView(webView, "https://www.isp.example/m-edit-broadband-account-profile", webViewClient);
        }
        @Override
        public void onError(Exception error) {
            Log.d("ContactUsFragment", Log.getStackTraceString(error));
        }
    }
    private final class EditProfileRedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL, or one without "redirect", returns false so the WebView loads
            // it itself; true means UrlRedirector has taken over the URL and the WebView does not
            // load it.
            if (!TextUtils.isEmpty(url) && url.contains("redirect")) {

                (new UrlRedirector(getActivity())).handleRedirect(view, redirectCallback);
                return  true;
            }
            return  false;
        }
    }
}
