/*
 * Builds the home screen: a bottom navigation bar whose menu depends on the "isGuestUser"
 * argument, with an AccountFragment shown in the content container. onViewCreated adds that
 * AccountFragment through the activity's fragment manager and gives it the same arguments bundle.
 * It then registers a KeyboardVisibilityListener and throws if the activity window's soft input
 * mode would not resize. The selection listener reacts only to the my-account item and swaps
 * content only when the current fragment's class differs from the target's.
 */
package in.co.alnelix.mytimblapp.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import app.account.AccountFragment;
import base.BaseFragment;
import in.co.alnelix.mytimblapp.R;
import listener.KeyboardVisibilityListener;

public class HomeFragment extends BaseFragment {

    public View rootView;
    public BottomNavigationView bottomNavigationView;
    public Bundle arguments;
    public AppCompatActivity activity;
    public Fragment currentFragment;
    public AccountFragment homeContentFragment;
    public FragmentManager fragmentManager;
    /**
     * A single instance serves the bar for the whole life of this fragment object, and it shares
     * currentFragment and fragmentManager with onViewCreated.
     */
    public final NavigationItemListener onNavItemSelectedListener = new NavigationItemListener();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The activity is cached here, so onViewCreated depends on onCreateView having run first.
        activity = (AppCompatActivity) getActivity();
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        arguments = getArguments();
        bottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view);
        // The listener is set before the menu is rebuilt, and it applies to whichever menu is
        // inflated next.
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelectedListener);
        // getBoolean returns false when the key is missing, so a missing flag selects the full
        // menu.
        boolean guestUser = arguments.getBoolean("isGuestUser");
        // The menu is emptied first so that the inflated guest or regular items replace the items
        // from the layout instead of being added to them.
        bottomNavigationView.getMenu().clear();
        if(guestUser) {
            bottomNavigationView.inflateMenu(R.menu.bottom_navigation_menu_guest);
        }
        else {
            bottomNavigationView.inflateMenu(R.menu.bottom_navigation_menu);
        }
        // The activity-level manager is used, not this fragment's child manager, so the account
        // fragment is not on the nav host's child back stack that HomeActivity counts.
        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        homeContentFragment = new AccountFragment();
        // The same Bundle instance is handed on, so AccountFragment sees "isGuestUser" too.
        homeContentFragment.setArguments(arguments);
        transaction.add(R.id.content, homeContentFragment, null);
        transaction.commit();
        // Records the shown fragment, which loadNewContentFragment compares against.
        currentFragment = homeContentFragment;
        KeyboardVisibilityListener contentRoot = new KeyboardVisibilityListener(this);
        FragmentActivity activity = getActivity();
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        int softInputMode = windowManager.softInputMode;
        // The mode comes from the host window; HomeActivity sets SOFT_INPUT_ADJUST_RESIZE in
        // onCreate before any fragment is created.
        boolean windowAdjustsForKeyboard = (((softInputMode & 240) & 48) != 48);
        if (!windowAdjustsForKeyboard) {
            String message = "Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized";
            throw new IllegalArgumentException(message.toString());
        }
        else {
            View content = activity.findViewById(android.R.id.content);
            ViewGroup vg = (ViewGroup)content;
            View rootView = vg.getChildAt(0);
            View wrappedRootView = rootView;
            // Registers contentRoot with the keyboard library for this activity and this fragment.
            KeyboardVisibilityEvent.setEventListener(activity, this, contentRoot);
        }
    }

    private final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Any other item returns false, so the bar does not show it as selected.
            if (item.getItemId() == R.id.navigation_my_account) {
                loadNewContentFragment(homeContentFragment);
                return true;
            }
            return false;
        }

        /**
         * Compares classes, not instances, so two different AccountFragment objects count as the
         * same content and no transaction runs. Only a target of another class is added on top and
         * becomes currentFragment.
         */
        private void loadNewContentFragment(Fragment targetFragment) {
            // check if it's the same Fragment
            if(currentFragment.getClass() != targetFragment.getClass()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.content, targetFragment, null);
                transaction.commit();
                currentFragment = targetFragment;
            }
        }
    }
}
