/*
 * A dialog click listener that tells the held SslErrorHandler to proceed, so the WebView continues
 * loading despite the certificate error.
 */
package in.co.alnelix.mytimblapp.new_connection;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslProceedListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;

    public SslProceedListener(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        handler.proceed();
    }

}
