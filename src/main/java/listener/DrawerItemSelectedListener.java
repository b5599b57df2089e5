package listener;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import in.co.alnelix.mytimblapp.home.HomeActivity;

/**
 * Opens the drawer item's destination with home's start arguments, which HomeFragment reads, and
 * closes the drawer.
 */
public final class DrawerItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
    public final HomeActivity activity;

    public DrawerItemSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        activity.navController.navigate(item.getItemId(), activity.startArgs);
        activity.drawerLayout.closeDrawers();
        return true;
    }
}
