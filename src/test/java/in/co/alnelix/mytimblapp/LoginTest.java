/*
 * Robolectric tests of the sign-in screen, which shows the portal's sign-in page in a WebView and
 * takes results from that page through the JavaScript object registered as "Android". setUp starts
 * LoginActivity and fetches that object, and each test calls its methods directly, as the page's
 * script would. Login data arrives as JSON; valid data is stored encrypted through SecurePrefs and
 * opens home signed in, while bad data stores nothing and stays. The WebView client's URL
 * overriding, the guest path and the back-button handling are also covered.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.SecurePrefs;
import in.co.alnelix.mytimblapp.home.HomeActivity;
import in.co.alnelix.mytimblapp.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The started activity; tests use its public webView and webViewClient fields.
     */
    private LoginActivity login;
    private LoginActivity.AndroidBridge bridge;

    @Before
    public void setUp() throws Exception {
        Context context = Device.standIn();
        login = (LoginActivity) Device.start(new Intent(context, LoginActivity.class));
        // getJavascriptInterface returns the object the activity added under "Android"; the cast
        // fails if another type is registered.
        bridge = (LoginActivity.AndroidBridge) shadowOf(login.webView).getJavascriptInterface("Android");
    }

    @Test
    public void loginDataIsStoredEncryptedAndOpensHomeSignedIn() {
        assertEquals("https://www.broadband-portal.example/m-sign-in", shadowOf(login.webView).getLastLoadedUrl());
        // JSON with username, password and a numeric timeSpan, as the page sends after signing in.
        bridge.loginData("{\"username\":\"alice\",\"password\":\"secret\",\"timeSpan\":1800}");

        SharedPreferences raw = login.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE);
        SecurePrefs.EncryptedPreferences prefs = SecurePrefs.getPrefs(login);
        // Pairs each stored key with its expected plaintext; the numeric timeSpan 1800 reads back
        // as the string "1800".
        String[][] stored = {{"un", "alice"}, {"pd", "secret"}, {"ts_v2", "1800"}};
        for (String[] entry : stored) {
            // The raw value must not contain the plaintext; a missing key also passes here via the
            // "" default, so the next line confirms that the value exists and decrypts.
            assertFalse(raw.getString(entry[0], "").contains(entry[1]));
            assertEquals(entry[1], prefs.getString(entry[0], null));
        }
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A default of true makes a missing extra fail, so the extra must be present and false.
        assertFalse(home.getBooleanExtra("isGuestUser", true));
        assertTrue(login.isFinishing());
    }

    @Test
    public void incompleteOrBadLoginDataStaysOnSignIn() {
        // An empty object must write nothing at all, not even a partial entry.
        bridge.loginData("{}");
        assertTrue(login.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        // A non-numeric timeSpan and text that is not JSON must not throw out of the bridge and
        // must leave ts_v2 unset.
        bridge.loginData("{\"username\":\"alice\",\"password\":\"secret\",\"timeSpan\":\"soon\"}");
        bridge.loginData("not json");
        assertNull(SecurePrefs.getPrefs(login).getString("ts_v2", null));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestAndAccountPageOpenHome() {
        // Returning false lets the WebView load the forgot-password page itself; a URL on another
        // host is overridden (true) but starts nothing.
        assertFalse(login.webViewClient.shouldOverrideUrlLoading(login.webView, "https://www.broadband-portal.example/m-forgot-password"));
        assertTrue(login.webViewClient.shouldOverrideUrlLoading(login.webView, "https://elsewhere.example/my-broadband-account"));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The guest path opens home with isGuestUser set to true.
        bridge.loginAsGuest();
        assertTrue(shadowOf(login).getNextStartedActivity().getBooleanExtra("isGuestUser", false));

        // The account page on the portal host still matches with a query string, and opens home
        // with isGuestUser false.
        login.webViewClient.shouldOverrideUrlLoading(login.webView, "https://www.broadband-portal.example/my-broadband-account?tab=1");
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.getBooleanExtra("isGuestUser", true));
    }

    @Test
    public void backWalksHistoryThenNeedsASecondPressWithinThreeSeconds() {
        // Two history entries give the WebView a page to go back to.
        shadowOf(login.webView).pushEntryToHistory("https://www.broadband-portal.example/m-sign-in");
        shadowOf(login.webView).pushEntryToHistory("https://www.broadband-portal.example/m-forgot-password");
        // While history allows going back, back only calls goBack once and shows no toast.
        login.onBackPressed();
        assertEquals(1, shadowOf(login.webView).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With no history left, the first press only arms the exit and shows the hint.
        login.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing 3000 ms ends the window, so the next press merely re-arms it and the press
        // after that, with no time passing, finishes.
        Device.idle(3000);
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
