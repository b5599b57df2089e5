/*
 * Keeps the fragment's pager in step with its tabs: selecting a tab moves viewPager to the same
 * position, while unselecting or reselecting a tab does nothing.
 */
package billing;

import com.google.android.material.tabs.TabLayout;

import in.co.alnelix.mytimblapp.payment_history.ui.view.ViewBillsAndPaymentHistoryFragment;

/**
 * Shows the selected tab's page.
 */
public final class BillsTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final ViewBillsAndPaymentHistoryFragment fragment;

    public BillsTabSelectedListener(ViewBillsAndPaymentHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab index is used directly as the page index, so tabs and pages must be added in the
        // same order.
        fragment.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
