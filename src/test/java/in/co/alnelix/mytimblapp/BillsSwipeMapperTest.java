/*
 * Robolectric checks of three things. The bills screen reached from the drawer pages two portal
 * pages by tab. SwipeDismissHandler's accessibility dismiss moves a view off toward the side that
 * its swipe and layout directions give. The generated DataBinderMapperImpl lists one dependency,
 * the base adapters' mapper.
 */
package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.co.alnelix.mytimblapp.home.HomeActivity;
import pager.ViewPagerAdapter;
import ui.swipe.SwipeDismissHandler;

@RunWith(RobolectricTestRunner.class)
public class BillsSwipeMapperTest {

    @Test
    public void billsAndPaymentHistoryArePagedByTab() throws Exception {
        // standIn runs before home starts, so that SecurePrefs has the device ID and provider it
        // needs.
        HomeActivity home = (HomeActivity) Device.start(new Intent(Device.standIn(), HomeActivity.class));
        AppBarLayout appBar = home.findViewById(R.id.main_app_bar);
        // Lets pending animations finish before the elevation is read; home shows a raised app
        // bar, and the bills screen, checked at the end, a flat one.
        Device.settle(home);
        assertTrue(appBar.getElevation() > 0);
        // Runs the same navigation that tapping the drawer item would, and idle lets the new
        // fragment and its tab pages attach.
        home.navigationView.getMenu().performIdentifierAction(R.id.fragment_bills_history, 0);
        Device.idle(0);
        TabLayout tabs = home.findViewById(R.id.tabLayout_tab);
        ViewPager pager = home.findViewById(R.id.viewPager_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Bill Details", tabs.getTabAt(0).getText().toString());
        assertEquals("Payment History", tabs.getTabAt(1).getText().toString());
        String[] urls = {"https://www.broadband-portal.example/m-bill-details", "https://www.broadband-portal.example/m-payment-history"};
        ViewPagerAdapter adapter = (ViewPagerAdapter) pager.getAdapter();
        for (int i = 0; i < 2; i++) {
            // Each page fragment's root view is its WebView, whose last load must be its own URL:
            // index 0 is bill details and index 1 is payment history.
            assertEquals(urls[i], shadowOf((WebView) adapter.fragments.get(i).getView()).getLastLoadedUrl());
        }
        // Selecting tab 1 and then tab 0 checks that the pager follows the tabs in both
        // directions.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());

        Device.settle(home);
        assertEquals(0f, appBar.getElevation(), 0f);
        int[] unselected = {};
        int[] selected = {android.R.attr.state_selected};
        assertEquals(home.getResources().getColor(R.color.tab_unselected_color), tabs.getTabTextColors().getColorForState(unselected, 0));
        assertEquals(Color.WHITE, tabs.getTabTextColors().getColorForState(selected, 0));
    }

    @Test
    public void swipeDismissSlidesTheViewOffToItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a swipe direction, a layout direction and the expected left edge. A 100
        // px view dismissed start to end moves right by its width in LTR (left 100) and left in
        // RTL (left -100); end to start mirrors both.
        int[][] cases = {
                {SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_LTR, 100},
                {SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_RTL, -100},
                {SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_LTR, -100},
                {SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_RTL, 100}};
        for (int[] c : cases) {
            View view = dismissable(activity, new SwipeDismissBehavior<View>(), c[0]);
            view.setLayoutDirection(c[1]);
            assertTrue(ViewCompat.performAccessibilityAction(view, AccessibilityActionCompat.ACTION_DISMISS.getId(), null));
            assertEquals(c[2], view.getLeft());
            assertEquals(0f, view.getAlpha(), 0f);
        }
        // A behavior that refuses every view must make the action report failure and leave the
        // view at left 0 with full alpha.
        SwipeDismissBehavior<View> fixed = new SwipeDismissBehavior<View>() {
            @Override
            public boolean canSwipeDismissView(View view) {
                return false;
            }
        };
        View view = dismissable(activity, fixed, SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        assertFalse(ViewCompat.performAccessibilityAction(view, AccessibilityActionCompat.ACTION_DISMISS.getId(), null));
        assertEquals(0, view.getLeft());
        assertEquals(1f, view.getAlpha(), 0f);
    }

    private static View dismissable(Activity activity, SwipeDismissBehavior<View> behavior, int direction) {
        View view = new View(activity);
        // This 100 by 40 layout supplies the width that the expected offsets of 100 and -100 come
        // from.
        view.layout(0, 0, 100, 40);
        behavior.setSwipeDirection(direction);
        // Registered as the view's dismiss action, so performAccessibilityAction reaches the
        // handler and returns its result.
        ViewCompat.replaceAccessibilityAction(view, AccessibilityActionCompat.ACTION_DISMISS, null,
                new SwipeDismissHandler(behavior, direction));
        return view;
    }

    @Test
    public void theMapperListsTheBaseAdaptersMapper() {
        assertEquals(1, new DataBinderMapperImpl().collectDependencies().size());
        assertTrue(new DataBinderMapperImpl().collectDependencies().get(0)
                instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
