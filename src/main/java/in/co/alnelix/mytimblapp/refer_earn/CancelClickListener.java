/*
 * Dialog button listener that calls cancel on the SslErrorHandler it holds, so the WebView stops
 * loading the page that has the certificate error.
 */
package in.co.alnelix.mytimblapp.refer_earn;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final SslErrorHandler handler;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.handler.cancel();
    }

    public CancelClickListener(final SslErrorHandler handler) {
        this.handler = handler;
    }
}
