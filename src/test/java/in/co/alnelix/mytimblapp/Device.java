package in.co.alnelix.mytimblapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;

import java.security.Security;
import java.util.concurrent.TimeUnit;

import app.util.SecurePrefs;

/**
 * Stands in for the device under Robolectric: an ANDROID_ID like a device's (16 hex digits), and
 * BouncyCastle first, as Android's provider takes that ID as the PBE salt. Starts activities as the
 * app's launcher does.
 */
public final class Device {
    public static final String ANDROID_ID = "9774d56d682e549c";

    public static Context standIn() {
        Security.removeProvider("BC");
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        return context;
    }

    /** The launcher activity that the manifest names, started and shown. */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity an intent names, as the system would, and lets its main thread run. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets animations end: Robolectric draws nothing, and a drawer slides only while its window draws. */
    public static void settle(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            idle(50);
            decor.draw(canvas);
        }
    }

    /** A sign-in saved as the sign-in page saves it. */
    public static void saveSignIn(String username, String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SecurePrefs.saveEncrypted(activity, "un", username);
        SecurePrefs.saveEncrypted(activity, "pd", password);
    }

    /** Robolectric's WebView does nothing on postUrl: this one records the post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        public String postedUrl;
        public String postedForm;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedForm = new String(postData);
        }
    }
}
