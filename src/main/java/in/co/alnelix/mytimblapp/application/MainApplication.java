/*
 * Deletes the webview.db and webviewCache.db databases each time the application process is
 * created.
 */
package in.co.alnelix.mytimblapp.application;

import android.app.Application;

public class MainApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }
}
