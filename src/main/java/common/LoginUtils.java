/*
 * Static helpers, none holding state, shared by the sign-in flow. isLoggedIn is the test that
 * UrlRedirector and the splash runner use to decide whether a saved sign-in can be replayed.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;

import app.util.NoInternetToast;
import app.util.SecurePrefs;

public final class LoginUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a null service and having no active network count as offline.
        NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Posted to the main thread, so callers on the page's script thread can show it too.
     */
    public static void showNetworkError(Context context) {
        new Handler(Looper.getMainLooper()).post(new NoInternetToast(context));
    }

    /**
     * Signed in while both the username and the password are saved.
     */
    public static boolean isLoggedIn(Activity activity) {
        SecurePrefs.EncryptedPreferences prefs = SecurePrefs.getPrefs(activity);
        return !TextUtils.isEmpty(prefs.getString("un", null)) && !TextUtils.isEmpty(prefs.getString("pd", null));
    }

    public static void deleteDir(File file) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion there. Children go first because a directory can be deleted only once it is
        // empty, and a failed delete is not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
