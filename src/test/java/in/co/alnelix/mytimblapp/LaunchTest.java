/*
 * Robolectric tests of how the app starts: the launcher splash, its handling of a missing network
 * and of a saved sign-in, the back button, and the application's deletion of WebView database
 * files. Each test gets its context from Device.standIn and launches the splash through
 * Device.launch, then reads what the splash started, showed or logged. The PostingWebView shadow
 * records the URL and form body the splash posts, so the re-sign-in can be checked without a real
 * network. Page loads and errors are driven by calling the WebView's client callbacks directly.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import in.co.alnelix.mytimblapp.application.MainApplication;
import in.co.alnelix.mytimblapp.home.HomeActivity;
import in.co.alnelix.mytimblapp.login.LoginActivity;
import in.co.alnelix.mytimblapp.splash.SplashActivity;

/**
 * Installing Device.PostingWebView as the WebView shadow is what gives postedUrl and postedForm;
 * without it, the saved sign-in test has nothing to read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PostingWebView.class)
public class LaunchTest {
    /**
     * Tests read system services and database paths from this context, and one casts it to
     * MainApplication.
     */
    private Context context;

    @Before
    public void setUp() {
        context = Device.standIn();
    }

    @Test
    public void launcherOpensSignInWithoutSavedSignIn() throws Exception {
        // The cast-free check pins that the launcher activity is the splash; the later tests that
        // cast to SplashActivity rely on it.
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashActivity);
        // The next started activity is read only after idling, so the splash must reach its
        // decision within the 700 ms advanced here.
        Device.idle(700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashToastsAndStays() throws Exception {
        // A null active network makes the splash see no connection, so it must toast, start
        // nothing and stay open.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = Device.launch();
        Device.idle(1000);
        assertEquals("Please turn on internet connection !!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void savedSignInIsPostedAgainAndTheAccountPageOpensHome() throws Exception {
        // The '&' and the space in the password exercise form encoding of the posted body.
        Device.saveSignIn("alice@example.com", "p&ss word");
        SplashActivity splash = (SplashActivity) Device.launch();
        Device.idle(700);
        // Shadow.extract returns the PostingWebView shadow of the splash's webView field, holding
        // what was posted.
        Device.PostingWebView web = Shadow.extract(splash.webView);
        assertEquals("https://www.broadband-portal.example/m-sign-in", web.postedUrl);
        // Worked example of form encoding: '@' becomes %40, '&' becomes %26 and the space becomes
        // '+', so the '&' in the password cannot split the body into an extra field.
        assertEquals("username=alice%40example.com&password=p%26ss+word", web.postedForm);
        // Posting the sign-in alone starts nothing; home opens only when the account page finishes
        // loading.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Calling onPageFinished with the account-page URL plays the page the portal lands on
        // after a successful sign-in.
        web.getWebViewClient().onPageFinished(splash.webView, "https://www.broadband-portal.example/m-my-broadband-account");
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A signed-in start carries no isGuestUser extra at all, unlike the guest path in
        // LoginTest, which sets it true.
        assertFalse(home.hasExtra("isGuestUser"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedSignInIsOnlyLoggedAndTheSplashStays() throws Exception {
        Device.saveSignIn("alice", "secret");
        SplashActivity splash = (SplashActivity) Device.launch();
        Device.idle(700);
        // A main-frame load error on the sign-in POST must only be logged: no activity is started
        // and the splash keeps running.
        shadowOf(splash.webView).getWebViewClient().onReceivedError(splash.webView, mainFrameRequest(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return -2;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        // Only that something was logged under the SplashActivity tag is checked, not the message
        // text.
        assertFalse(ShadowLog.getLogsForTag("SplashActivity").isEmpty());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashSetsResult1000AndFinishes() throws Exception {
        Activity splash = Device.launch();
        // Back on the splash, with no sign-in decision made yet, sets result code 1000 and
        // finishes.
        splash.onBackPressed();
        assertEquals(1000, shadowOf(splash).getResultCode());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationStartDeletesTheWebViewDatabases() throws Exception {
        // The cast below needs the context from Device.standIn to be the MainApplication instance.
        assertTrue(context instanceof MainApplication);
        File webViewDb = context.getDatabasePath("webview.db");
        File cacheDb = context.getDatabasePath("webviewCache.db");
        // mkdirs creates the databases directory first, because createNewFile fails when the
        // parent folder is missing.
        webViewDb.getParentFile().mkdirs();
        assertTrue(webViewDb.createNewFile() && cacheDb.createNewFile());
        ((MainApplication) context).onCreate();
        // Calling onCreate directly on the existing application must remove both files created
        // above.
        assertFalse(webViewDb.exists());
        assertFalse(cacheDb.exists());
    }

    /**
     * Builds a minimal request for the error test: a main-frame POST to the sign-in page, with no
     * redirect, no gesture and null headers.
     */
    static WebResourceRequest mainFrameRequest() {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://www.broadband-portal.example/m-sign-in");
            }

            // Reports the request as the main frame, so the error stands for the page load itself
            // rather than a subresource.
            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "POST";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
