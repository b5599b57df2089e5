/*
 * Robolectric tests of the home screen's drawer pages, each a fragment whose root view is a
 * WebView on a portal page. open presses a drawer menu item, runs pending work and returns the
 * fragment now shown by the navigation host, and the tests then drive that page's WebView and
 * client callbacks directly. They cover each page's URL, the lack of a network, re-signing in when
 * the portal redirects to the sign-in page, the handling of SSL errors, external links, location
 * permissions and logout. The PostingWebView shadow records posted sign-in forms, and saved
 * sign-ins come from Device.saveSignIn.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import in.co.alnelix.mytimblapp.home.HomeActivity;
import in.co.alnelix.mytimblapp.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PostingWebView.class)
public class PortalPagesTest {
    /**
     * Parallel to PATHS: index i pairs a drawer menu id with the path its page must load, so
     * reordering one array needs the same change in the other.
     */
    private static final int[] PAGES = {R.id.fragment_contact_us, R.id.fragment_refer_earn, R.id.fragment_super_deal,
            R.id.fragment_edit_profile, R.id.fragment_help_support, R.id.fragment_check_internet_speed,
            R.id.fragment_check_availability, R.id.fragment_new_connection, R.id.fragment_make_payment,
            R.id.fragment_pay_bills_others};
    /**
     * Expected path endings; only the suffix is compared, so the host may be any https origin.
     */
    private static final String[] PATHS = {"/m-contact-broadband-internet", "/m-refer", "/internet-leased-line-for-business",
            "/m-edit-broadband-account-profile", "/m-broadband-support-centre", "/m-broadband-internet-speed-test",
            "/m-broadband-internet-area/broadbandArea", "/m-broadband-internet-tariff-price-plans", "/m-pay", "/m-pay-others"};

    private Context context;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        context = Device.standIn();
        home = (HomeActivity) Device.start(new Intent(context, HomeActivity.class));
    }

    /**
     * performIdentifierAction runs the drawer's item handler; idle(0) lets the fragment
     * transaction complete before the host's child fragment manager is asked for the page now
     * shown.
     */
    private Fragment open(int page) {
        home.navigationView.getMenu().performIdentifierAction(page, 0);
        Device.idle(0);
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * The cast relies on the page fragment's root view being its WebView.
     */
    private WebView openPage(int page) {
        return (WebView) open(page).getView();
    }

    /** An SSL error's handler, recording the answer. */
    static final class Answer extends SslErrorHandler {
        /**
         * Null until the handler is answered; tests compare it with "cancel".
         */
        String given;

        @Override
        public void proceed() {
            given = "proceed";
        }

        @Override
        public void cancel() {
            given = "cancel";
        }
    }

    @Test
    public void eachPageLoadsItsUrlAndWithoutNetworkNothing() {
        // The URL is passed as the failure message so a wrong page shows what was loaded.
        for (int i = 0; i < PAGES.length; i++) {
            String url = shadowOf(openPage(PAGES[i])).getLastLoadedUrl();
            assertTrue(url, url.startsWith("https://") && url.endsWith(PATHS[i]));
        }
        // With no active network, opening a page must load nothing and toast instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(shadowOf(openPage(R.id.fragment_make_payment)).getLastLoadedUrl());
        assertEquals("Please turn on internet connection !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRedirectSignsInAgainThenReloadsThePage() {
        // A portal URL whose query names the sign-in page, which each page's client overrides.
        String redirect = "https://www.broadband-portal.example/redirect?to=m-sign-in";
        for (int i = 0; i < PAGES.length; i++) {
            WebView web = openPage(PAGES[i]);
            Device.PostingWebView shadow = Shadow.extract(web);
            WebViewClient pageClient = shadow.getWebViewClient();
            // Loading about:blank sets a known last URL, so the test can see that the sign-in post
            // leaves it alone and that the page path is loaded again afterwards.
            web.loadUrl("about:blank");
            // Clearing the log ensures the match below refers only to this call.
            ShadowLog.clear();
            assertTrue(pageClient.shouldOverrideUrlLoading(web, redirect));
            // Without a saved sign-in the redirect is still overridden, but the client only logs
            // "No saved sign-in" and posts nothing.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("No saved sign-in")));
            assertNull(shadow.postedUrl);

            // Once a sign-in is saved, the same redirect posts it to the sign-in page; the body
            // has no characters that need encoding.
            Device.saveSignIn("alice", "secret");
            assertTrue(pageClient.shouldOverrideUrlLoading(web, redirect));
            assertEquals("https://www.broadband-portal.example/m-sign-in", shadow.postedUrl);
            assertEquals("username=alice&password=secret", shadow.postedForm);
            assertEquals("about:blank", shadow.getLastLoadedUrl());
            // onPageFinished goes to whatever client is set at this moment; afterwards the page's
            // own client must be back and the page path loaded again.
            shadow.getWebViewClient().onPageFinished(web, "https://www.broadband-portal.example/m-my-broadband-account");
            assertTrue(shadow.getLastLoadedUrl().endsWith(PATHS[i]));
            assertSame(pageClient, shadow.getWebViewClient());
            // Clearing the prefs makes the next page's first redirect again see no saved sign-in.
            home.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Test
    public void sslErrorsAreCancelledWhicheverButton() {
        // On these two pages the SSL error shows a dialog with error_ssl_cert_invalid, and either
        // button must end in cancel.
        for (int page : new int[] {R.id.fragment_check_internet_speed, R.id.fragment_check_availability}) {
            for (int button = 0; button < 2; button++) {
                WebView web = openPage(page);
                Answer answer = new Answer();
                shadowOf(web).getWebViewClient().onReceivedSslError(web, answer, null);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertEquals(context.getString(R.string.error_ssl_cert_invalid),
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
                dialog.getButton(button == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                // Idling after the click lets the dialog's click handling answer the handler.
                Device.idle(0);
                assertEquals("cancel", answer.given);
            }
        }
        // The refer page cancels at once and shows a notice dialog, which is dismissed so the next
        // check starts clear.
        WebView refer = openPage(R.id.fragment_refer_earn);
        Answer answer = new Answer();
        shadowOf(refer).getWebViewClient().onReceivedSslError(refer, answer, null);
        assertEquals("cancel", answer.given);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.dismiss();

        WebView newConnection = openPage(R.id.fragment_new_connection);
        answer = new Answer();
        shadowOf(newConnection).getWebViewClient().onReceivedSslError(newConnection, answer, null);
        assertEquals("cancel", answer.given);
        // The new-connection page cancels with no dialog left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void contactUsHandsOtherLinksToAnotherApp() {
        WebView web = openPage(R.id.fragment_contact_us);
        // tel: and mailto: links are overridden and handed to an ACTION_VIEW intent carrying the
        // same link, while the page itself stays on its own URL.
        for (String link : new String[] {"tel:18001234567", "mailto:care@broadband-portal.example"}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(PATHS[0]));
    }

    @Test
    public void checkAvailabilityAsksForLocationAndGrantsThePage() {
        // With the GPS provider off, opening the page must still ask for fine location and toast
        // about GPS.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", false);
        WebView web = openPage(R.id.fragment_check_availability);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Please enable GPS to get your location pin code", ShadowToast.getTextOfLatestToast());
        final boolean[] allowed = {false};
        // A geolocation prompt from the portal origin must be allowed.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.broadband-portal.example",
                new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        allowed[0] = allow;
                    }
                });
        assertTrue(allowed[0]);

        // After the permission is granted, reopening the page must not ask again, so the last
        // request stays the same object.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(R.id.fragment_check_availability);
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() throws Exception {
        // Sets up a saved sign-in, a cookie and a cache file, all of which logout must remove.
        Device.saveSignIn("alice", "secret");
        CookieManager.getInstance().setCookie("https://www.broadband-portal.example", "session=1");
        File cached = new File(home.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());

        WebView web = openPage(R.id.fragment_logout);
        // The logout page hides the action bar, loads the Signout URL and shows a progress dialog.
        assertFalse(home.getSupportActionBar().isShowing());
        assertEquals("https://www.broadband-portal.example/Signout", shadowOf(web).getLastLoadedUrl());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The bridge's class is not named here, so logout is found and called by reflection, as
        // the page's script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("logout").invoke(bridge);
        // Logout must empty the prefs, cookies and cache, close the progress dialog, start the
        // sign-in screen and finish home.
        assertTrue(home.getSharedPreferences("alnelix_pref", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(cached.exists());
        assertFalse(progress.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
