/*
 * Dialog button listener that calls proceed on the SslErrorHandler it holds, so the WebView goes
 * on loading the page despite the certificate error.
 */
package in.co.alnelix.mytimblapp.refer_earn;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class ProceedClickListener implements  DialogInterface.OnClickListener {
    public final  SslErrorHandler handler;

    public ProceedClickListener(final SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void  onClick(final DialogInterface dialog, final int which) {
        this.handler.proceed();

    }
}
