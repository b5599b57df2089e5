/*
 * Shows two child pages, bill details and payment history, in a swipeable ViewPager linked to a
 * TabLayout. onViewCreated first fills the pager through setupViewPager and links the pager and
 * tabs. It then drops the host app bar's elevation, styles the tabs and adds
 * BillsTabSelectedListener. The instance is kept across configuration changes, and the child pages
 * belong to this fragment's child fragment manager.
 */
package in.co.alnelix.mytimblapp.payment_history.ui.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import base.BaseFragment;
import billing.BillDetailsFragment;
import billing.BillsTabSelectedListener;
import billing.PaymentHistoryFragment;
import in.co.alnelix.mytimblapp.R;
import pager.ViewPagerAdapter;

public class ViewBillsAndPaymentHistoryFragment extends BaseFragment {

    public View rootView;
    public ViewPager viewPager;

    public TabLayout tabLayout;

    public ViewBillsAndPaymentHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance when the activity is recreated, for example on rotation,
        // while its view is still rebuilt through onCreateView and onViewCreated.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_bills_payment_history, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = rootView.findViewById(R.id.viewPager_tab);
        tabLayout = rootView.findViewById(R.id.tabLayout_tab);
        // The adapter must be set before setupWithViewPager below, because that call builds its
        // tabs from the adapter's page titles.
        setupViewPager(viewPager);

        // Moves the tab indicator along when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Skipped when getActivity() is null, so the app bar is left unchanged then.
        if (getActivity() != null) {
            AppBarLayout app_bar = getActivity().findViewById(R.id.main_app_bar);
            // Zero target elevation removes the app bar's shadow above the tab strip.
            app_bar.setTargetElevation(0);
        }

        tabLayout.setupWithViewPager(viewPager);

        int unselectedColor = getResources().getColor(R.color.tab_unselected_color);
        int selectedColor = getResources().getColor(R.color.white);

        // The first argument is the normal text colour and the second is the selected one.
        tabLayout.setTabTextColors(unselectedColor, selectedColor);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addOnTabSelectedListener(new BillsTabSelectedListener(this));

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager ties the pages to this fragment rather than to the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // fragments and titles are parallel lists, so add to both in the same order. Entry 0 of
        // each becomes the first tab, "Bill Details", and entry 1 the second, "Payment History".
        adapter.fragments.add(new BillDetailsFragment());
        adapter.titles.add("Bill Details");
        adapter.fragments.add(new PaymentHistoryFragment());
        adapter.titles.add("Payment History");
        viewPager.setAdapter(adapter);
    }

}
