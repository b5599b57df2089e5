/*
 * Runnable that shows a fixed, long-duration toast asking the user to turn on their internet
 * connection, so callers can post it to a UI thread.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

public final class NoInternetToast implements Runnable {
    public final String toastMessage;
    public final Context context;

    public NoInternetToast(Context context) {
        super();
        this.context = context;
        this.toastMessage = "Please turn on internet connection !!";
    }

    public final void run() {
        Toast.makeText(this.context, this.toastMessage, Toast.LENGTH_LONG).show();
    }
}
