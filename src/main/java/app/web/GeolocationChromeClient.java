package app.web;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Lets the page use the device's location without asking again.
 */
public final class GeolocationChromeClient extends WebChromeClient {

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
