package in.co.alnelix.mytimblapp.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import c.f_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent$setEventListener$1;

import app.account.AccountFragment;
import app.BaseFragment;
import in.co.alnelix.mytimblapp.R;
import listener.KeyboardVisibilityListener;

public class HomeFragment extends BaseFragment {

    public View rootView;
    public BottomNavigationView bottomNavigationView;
    public Bundle arguments;
    public f_2 activity;
    public Fragment currentFragment;
    public AccountFragment homeContentFragment;
    public FragmentManager fragmentManager;
    public final NavigationItemListener onNavItemSelectedListener = new NavigationItemListener();

    @Override
    public final View q(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        activity = (f_2) e();
        return rootView;
    }

    @Override
    public final void z(View view, Bundle savedInstanceState) {
        super.z(view, savedInstanceState);
        arguments = g;
        bottomNavigationView = rootView.findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(onNavItemSelectedListener);
        // A missing isGuestUser key reads as false, which gives the full menu.
        boolean guestUser = arguments.getBoolean("isGuestUser");
        // Cleared so the chosen menu replaces any items already present instead of adding to them.
        bottomNavigationView.getMenu().clear();
        if(guestUser) {
            bottomNavigationView.a(R.menu.bottom_navigation_menu_guest);
        }
        else {
            bottomNavigationView.a(R.menu.bottom_navigation_menu);
        }
        fragmentManager = activity.g.a.f;
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        homeContentFragment = new AccountFragment();
        homeContentFragment.J(arguments);
        transaction.f(R.id.content, homeContentFragment, null, 1);
        transaction.d();
        // Tracking starts at the account fragment, so selecting My Account before any other switch
        // causes no transaction.
        currentFragment = homeContentFragment;
        KeyboardVisibilityListener contentRoot = new KeyboardVisibilityListener(this);
        FragmentActivity activity = e();
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowManager = window.getAttributes();
        int softInputMode = windowManager.softInputMode;
        // (mode & 240) & 48 equals mode & 48, and only a result of 48, the mode the message names,
        // throws. With ADJUST_RESIZE (16) from HomeActivity, 16 & 48 = 16, so the listener is
        // installed.
        boolean isSoftInputAdjustNothing = (((softInputMode & 240) & 48) != 48);
        if (!isSoftInputAdjustNothing) {
            String message = "Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized";
            throw new IllegalArgumentException(message.toString());
        }
        else {
            // The layout listener goes on the first child of the window's content frame.
            View content = activity.findViewById(android.R.id.content);
            ViewGroup vg = (ViewGroup)content;
            View rootView = vg.getChildAt(0);
            View wrappedRootView = rootView;
            e3.a_2 contentViewTreeObserver = new e3.a_2(activity, contentRoot);
            wrappedRootView.getViewTreeObserver().addOnGlobalLayoutListener(contentViewTreeObserver);
            e3.c_2 keyboardListener = new e3.c_2(activity, contentViewTreeObserver);
            P.a(new KeyboardVisibilityEvent$setEventListener$1(this, keyboardListener));
        }
    }

    private final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Only My Account is handled. Returning false leaves other items unselected.
            if (item.getItemId() == R.id.navigation_my_account) {
                loadNewContentFragment(homeContentFragment);
                return true;
            }
            return false;
        }

        private void loadNewContentFragment(Fragment targetFragment) {
            // check if it's the same Fragment
            if(currentFragment.getClass() != targetFragment.getClass()) {
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.f(R.id.content, targetFragment, null, 1);
                transaction.d();
                currentFragment = targetFragment;
            }
        }
    }
}
