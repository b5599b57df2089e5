/*
 * Lets the WebView load every URL itself, with no filtering or interception.
 */
package in.co.alnelix.mytimblapp.logout;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LogoutWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

}
