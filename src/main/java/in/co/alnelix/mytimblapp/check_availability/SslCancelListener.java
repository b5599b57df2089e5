/*
 * A dialog button listener that cancels the held SslErrorHandler's pending load when tapped. The
 * availability fragment attaches it to both dialog buttons.
 */
package in.co.alnelix.mytimblapp.check_availability;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslCancelListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    public SslCancelListener(SslErrorHandler sslErrorHandler) {
        this.handler = sslErrorHandler;
    }

    /**
     * The dialog and the button index are ignored, so every button this listener is attached to
     * acts the same.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.cancel();
    }
}
