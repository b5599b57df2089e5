/*
 * Robolectric checks of the home screen: drawer navigation and its header for signed-in and guest
 * users, the account page's details reaching the header, the soft keyboard hiding the bottom bar,
 * and back and up handling. Each check starts HomeActivity through Device.start, with the
 * isGuestUser extra choosing the kind of user. The helpers reach the drawer header and the
 * HomeFragment that the nav host shows.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import app.account.AccountFragment;
import in.co.alnelix.mytimblapp.home.HomeActivity;
import in.co.alnelix.mytimblapp.home.HomeFragment;
import in.co.alnelix.mytimblapp.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Context context;

    @Before
    public void setUp() {
        context = Device.standIn();
    }

    private HomeActivity home(boolean guest) throws Exception {
        return (HomeActivity) Device.start(new Intent(context, HomeActivity.class).putExtra("isGuestUser", guest));
    }

    private static View header(HomeActivity home, int id) {
        return home.navigationView.getHeaderView(0).findViewById(id);
    }

    private static HomeFragment homeFragment(HomeActivity home) {
        Fragment navHost = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // NavHostFragment makes the current destination's fragment its primary navigation
        // fragment, which here is HomeFragment.
        return (HomeFragment) navHost.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void eachDrawerItemOpensItsPageAndClosesTheDrawer() throws Exception {
        HomeActivity home = home(false);
        assertEquals("Home", home.getSupportActionBar().getTitle().toString());
        Menu menu = home.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.fragment_logout).isVisible());
        assertEquals(View.VISIBLE, header(home, R.id.btn_edit_profile).getVisibility());
        for (int i = menu.size() - 1; i >= 0; i--) {
            // The drawer is opened without animation before each item, so its being closed
            // afterwards can only come from the item selection.
            home.drawerLayout.openDrawer(Gravity.START, false);
            int page = menu.getItem(i).getItemId();
            menu.performIdentifierAction(page, 0);
            // Drawing lets the drawer's closing slide finish; without it the drawer would still
            // report open.
            Device.settle(home);
            assertEquals(page, home.navController.getCurrentDestination().getId());
            assertEquals(menu.getItem(i).getTitle().toString(), home.getSupportActionBar().getTitle().toString());
            assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        }

        home.drawerLayout.openDrawer(Gravity.START, false);
        // The header's edit profile button must open its page and close the drawer, just as a menu
        // item does.
        header(home, R.id.btn_edit_profile).performClick();
        Device.settle(home);
        assertEquals(R.id.fragment_edit_profile, home.navController.getCurrentDestination().getId());
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aGuestGetsTheGuestDrawerAndCanSignIn() throws Exception {
        HomeActivity home = home(true);
        Menu menu = home.navigationView.getMenu();
        // For a guest the logout item is absent from the menu altogether, while contact us stays.
        assertNull(menu.findItem(R.id.fragment_logout));
        assertTrue(menu.findItem(R.id.fragment_contact_us).isVisible());
        for (int id : new int[] {R.id.btn_edit_profile, R.id.img_edit_profile, R.id.tv_edit_profile, R.id.tv_userId}) {
            // These header views are INVISIBLE and so keep their space, while the username is GONE
            // and the guest label and login button show in its place.
            assertEquals(View.INVISIBLE, header(home, id).getVisibility());
        }
        assertEquals(View.GONE, header(home, R.id.tv_username).getVisibility());
        assertEquals(View.VISIBLE, header(home, R.id.tv_guestUser).getVisibility());
        assertEquals(View.VISIBLE, header(home, R.id.btn_login).getVisibility());
        assertEquals("Home", homeFragment(home).bottomNavigationView.getMenu().getItem(0).getTitle().toString());

        header(home, R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theAccountPagesCustomerDetailsReachTheHeader() throws Exception {
        HomeActivity home = home(false);
        HomeFragment page = homeFragment(home);
        AccountFragment account = (AccountFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
        // The account fragment sits in R.id.content, and its WebView has loaded the account URL on
        // start.
        assertEquals("https://www.broadband-portal.example/m-my-broadband-account", shadowOf(account.webView).getLastLoadedUrl());
        assertEquals("My Account", page.bottomNavigationView.getMenu().getItem(0).getTitle().toString());
        // The object registered under "Android" is fetched from the shadow and called directly, as
        // the page's script would call it.
        AccountFragment.CustomerBridge bridge = (AccountFragment.CustomerBridge) shadowOf(account.webView).getJavascriptInterface("Android");

        // A mixed-case name with a double space shows in the header as "Hello  World": each word
        // capitalised, the rest lower case and the spacing kept.
        bridge.customerDetail("{\"userId\":\"C-1001\",\"userName\":\"hELLO  wORLD\",\"userImageUrl\":\"https://img.example/u.png\"}");
        // Idling delivers the local broadcast, which is posted to the main looper, to the header's
        // receiver.
        Device.idle(0);
        assertEquals("Hello  World", ((TextView) header(home, R.id.tv_username)).getText().toString());
        assertEquals("C-1001", ((TextView) header(home, R.id.tv_userId)).getText().toString());
        // With no image URL and an empty name, the name shows empty while the ID still updates.
        bridge.customerDetail("{\"userId\":\"C-1002\",\"userName\":\"\"}");
        Device.idle(0);
        assertEquals("", ((TextView) header(home, R.id.tv_username)).getText().toString());
        assertEquals("C-1002", ((TextView) header(home, R.id.tv_userId)).getText().toString());

        // Selecting My Account again must not add fragments, so the fragment count is compared
        // before and after.
        int fragments = home.getSupportFragmentManager().getFragments().size();
        page.bottomNavigationView.setSelectedItemId(R.id.navigation_my_account);
        Device.idle(0);
        assertEquals(fragments, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theSoftKeyboardHidesTheBottomBar() throws Exception {
        HomeActivity home = home(false);
        BottomNavigationView bar = homeFragment(home).bottomNavigationView;
        View decor = home.getWindow().getDecorView();
        // A display half the decor's height, followed by a global layout pass, counts as an open
        // keyboard and hides the bar; restoring the full height brings the bar back.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() / 2);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void backClosesTheDrawerPopsAPageThenAsksTwice() throws Exception {
        HomeActivity home = home(false);
        home.drawerLayout.openDrawer(Gravity.START, false);
        // With the drawer open, the first back press closes only the drawer.
        home.onBackPressed();
        Device.settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));

        home.navigationView.getMenu().performIdentifierAction(R.id.fragment_contact_us, 0);
        Device.settle(home);
        // From a page opened through the drawer, back returns to home without showing a toast.
        home.onBackPressed();
        Device.settle(home);
        assertEquals(R.id.fragment_home, home.navController.getCurrentDestination().getId());
        assertNull(ShadowToast.getTextOfLatestToast());

        // On home, the first back press only shows the exit toast, and a second one finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void upOnATopLevelPageOpensTheDrawer() throws Exception {
        HomeActivity home = home(false);
        // On a top-level page, up opens the drawer rather than leaving the screen.
        assertTrue(home.onSupportNavigateUp());
        Device.settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
    }
}
