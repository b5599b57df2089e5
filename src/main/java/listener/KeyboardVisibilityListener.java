/*
 * Keeps the home fragment's bottom navigation clear of the soft keyboard: it is GONE while the
 * keyboard is open, so it gives up its layout space, and VISIBLE again once the keyboard closes.
 */
package listener;

import android.view.View;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import in.co.alnelix.mytimblapp.home.HomeFragment;

/**
 * Hides the bottom navigation while the soft keyboard shows.
 */
public final class KeyboardVisibilityListener implements KeyboardVisibilityEventListener {
    public final HomeFragment fragment;

    public KeyboardVisibilityListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean isOpen) {
        fragment.bottomNavigationView.setVisibility(isOpen ? View.GONE : View.VISIBLE);
    }
}
