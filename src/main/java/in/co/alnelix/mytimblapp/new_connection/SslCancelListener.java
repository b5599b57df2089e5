/*
 * A dialog click listener that cancels the held SSL error, so the WebView abandons the page load.
 */
package in.co.alnelix.mytimblapp.new_connection;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;

    public SslCancelListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * The click cancels whichever button was pressed.
     */
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }

}
