/*
 * Walks the app from its launcher activity under Robolectric, printing each screen's class and
 * title, the URLs of its visible WebViews, its non-empty texts and the latest toast. After each
 * screen it advances the main looper by one second, so that delayed starts such as a splash timer
 * run. It then follows the next activity started, and the loop ends when a screen starts none.
 */
package in.co.alnelix.mytimblapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs the launcher activity under Robolectric, follows each activity it starts and
 * prints every screen reached. Run it with `mvn -q test -Dtest=AppStart`; the plain test run leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Device.standIn();
        Activity activity = Device.launch();
        while (activity != null) {
            System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView());
            // The latest toast is kept for the whole run, so an earlier screen's toast prints
            // again on later screens.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Device.idle(1000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Device.start(next);
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its children, and a text view with text is
        // printed rather than searched further.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
