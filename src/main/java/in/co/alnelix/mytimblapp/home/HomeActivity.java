/*
 * Hosts the drawer, toolbar and navigation host for the home screens. onCreate reads the guest
 * flag from the launching intent and builds the top-level destination set. It passes the flag to
 * the navigation graph as start arguments and registers a local receiver that fills the drawer
 * header with the customer's name and id; onDestroy unregisters that receiver. configureNavDrawer
 * uses the flag to switch to the guest drawer menu and header. Back presses close the drawer, pop
 * the nested stack, or need a second press within three seconds before finishAffinity. Up
 * navigation opens the drawer at top-level destinations, or navigates up, rebuilding a task stack
 * when there is no previous entry.
 */
package in.co.alnelix.mytimblapp.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.app.TaskStackBuilder;
import androidx.customview.widget.Openable;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDeepLinkRequest;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;

import com.google.android.material.navigation.NavigationView;

import in.co.alnelix.mytimblapp.R;
import in.co.alnelix.mytimblapp.core.activity.BaseAppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import listener.DrawerItemSelectedListener;
import listener.LoginClickListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.ui.NavigationUI;

public class HomeActivity extends BaseAppCompatActivity {

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public NavController navController;
    public AppBarConfiguration appBarConfiguration;
    public Bundle startArgs;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same instance; both calls must
     * see this one object.
     */
    public LocalCustomerDetailReceiver userDetailReceiver;
    /**
     * Stays false when the intent lacks the "isGuestUser" extra, so a plain launch is treated as a
     * signed-in user.
     */
    public boolean guestUser;
    /**
     * True only between a first exit-eligible back press and either the second press or the 3000
     * ms reset.
     */
    public boolean exitPending = false;
    /**
     * Used as index 0 into the nav host's child fragment list.
     */
    public static final int DEFAULT_VALUE = 0;
    public final EditProfileClickListener editProfileClickListener = new EditProfileClickListener();

    @Override
    public final void onBackPressed() {
        // An open drawer absorbs the back press; nothing else happens on that press.
        boolean isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
        if (isDrawerOpen) {
            drawerLayout.closeDrawers();
        }
        else {
            // When no fragment is found here the back press is ignored entirely.
            Fragment currentHomeFragment = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            if (currentHomeFragment != null) {
                int fragmentStackCount = 0;
                fragmentStackCount = currentHomeFragment.getChildFragmentManager().getBackStackEntryCount();
                // The first child fragment is treated as the root; the list must hold at least one
                // fragment at this point.
                Fragment rootFragment = currentHomeFragment.getChildFragmentManager().getFragments().get(DEFAULT_VALUE);
                // Pops only when there is something on the child back stack and the root is not
                // HomeFragment. For example, a count of 2 with a HomeFragment root still goes to
                // the exit prompt instead of popping.
                if (fragmentStackCount > 0 && !(rootFragment instanceof HomeFragment)) {
                    super.onBackPressed();
                }
                else {
                    // A second press inside the window ends this activity and those below it with
                    // the same affinity.
                    if (exitPending) {
                        finishAffinity();
                    } else {
                        exitPending = true;
                        Toast.makeText(HomeActivity.this, "Press back again to exit", Toast.LENGTH_SHORT).show();
                        // The Handler is created on the thread running onBackPressed, so the reset
                        // runs there after 3000 ms.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                exitPending = false;
                            }
                        }, 3000);
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = (HomeActivity.this).getWindow();
        // Set before super.onCreate and setContentView. HomeFragment checks this window mode later
        // and throws if the window would not resize for the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        if(intent != null) {
            guestUser = intent.getBooleanExtra("isGuestUser", false);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Needs navigationView assigned just above; for a guest it replaces the drawer menu and
        // header controls.
        configureNavDrawer();
        // onSupportNavigateUp() checks the current destination and each of its parents against the configuration's
        // id set built from these ids.
        int[] destinationIds = {
                R.id.fragment_home,
                R.id.fragment_edit_profile,
                R.id.fragment_bills_history,
                R.id.fragment_make_payment,
                R.id.fragment_super_deal,
                R.id.fragment_pay_bills_others,
                R.id.fragment_check_internet_speed,
                R.id.fragment_refer_earn,
                R.id.fragment_new_connection,
                R.id.fragment_check_availability,
                R.id.fragment_help_support,
                R.id.fragment_term_conditions,
                R.id.fragment_contact_us,
                R.id.fragment_logout
        };
        // AppBarConfiguration takes a Set, so the array is copied in; duplicate ids would collapse
        // into one entry.
        final Set<Integer> topLevelDestinationIds = new HashSet<>();
        for (int destinationId : destinationIds) {
            topLevelDestinationIds.add(destinationId);
        }
        // The drawer becomes the openable layout that onSupportNavigateUp opens for top-level
        // destinations.
        appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinationIds).setOpenableLayout(drawerLayout).build();
        // Only works after setContentView, because the nav host fragment comes from activity_home.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        startArgs = new Bundle();
        startArgs.putBoolean("isGuestUser", guestUser);
        // The start destination receives startArgs, which is how HomeFragment gets "isGuestUser"
        // through getArguments.
        navController.setGraph(R.navigation.mobile_navigation, startArgs);
        NavigationUI.setupActionBarWithNavController(HomeActivity.this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // NavigationView keeps one item listener, so this call replaces the NavigationUI listener set
        // above. The order of the two calls decides which one runs.
        navigationView.setNavigationItemSelectedListener(new DrawerItemSelectedListener(this));
        // Runs configureNavDrawer a second time after NavigationUI and the custom listener are
        // attached; for a guest this clears and reinflates the menu again and rebinds the login
        // button.
        configureNavDrawer();
        userDetailReceiver = new LocalCustomerDetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("localCustomerDetailReceived");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(HomeActivity.this);
        // Register the receiver locally, indexed both by receiver and by action
        broadcastManager.registerReceiver(userDetailReceiver, filter);
        if (navigationView != null) {
            View headerView = navigationView.getHeaderView(0);
            AppCompatButton editProfileCTA = headerView.findViewById(R.id.btn_edit_profile);
            // Runs for guests too, where configureNavDrawer has only made this button invisible.
            editProfileCTA.setOnClickListener(editProfileClickListener);
        }
    }

    @Override
    public final void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(HomeActivity.this);
        // Drop every record of the receiver and clear action entries left empty
        broadcastManager.unregisterReceiver(userDetailReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Becomes true once this method has handled the up action itself; otherwise the superclass
        // is tried at the end.
        boolean didSupportVector = false;
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        AppBarConfiguration appBarConfiguration = this.appBarConfiguration;
        Openable openableLayout = appBarConfiguration.getOpenableLayout();
        NavDestination currentDestination = navController.getCurrentDestination();
        // Without an openable layout or a current destination the drawer step is skipped.
        if (openableLayout != null && currentDestination != null) {
            NavDestination destination = currentDestination;
            // Checks the current destination first and then each enclosing graph, so a destination
            // inside a top-level graph also opens the drawer. For example, on
            // fragment_bills_history the first check matches and the drawer opens.
            while (true) {
                if (appBarConfiguration.getTopLevelDestinations().contains(destination.getId())) {
                    openableLayout.open();
                    didSupportVector = true;
                    break;
                }
                NavDestination parent = destination.getParent();
                if (parent != null) {
                    destination = parent;
                } else {
                    break;
                }
            }
        }
        if (!didSupportVector) {
            // With no previous entry navigateUp has nothing to pop, so the up target is rebuilt as
            // a fresh task below.
            if (navController.getPreviousBackStackEntry() == null) {
                NavDestination currentDestination1 = navController.getCurrentDestination();
                int destId = currentDestination1.getId();
                NavGraph parent = currentDestination1.getParent();
                // Walk up the graphs until one does not start at the current destination
                while (parent != null) {
                    if (parent.getStartDestination() != destId) {
                        Bundle args = new Bundle();
                        // activity is this instance, so the launching intent is the one
                        // HomeActivity was started with.
                        Activity activity = this;
                        // The launching intent is forwarded only when that intent carries data.
                        if (activity != null && activity.getIntent() != null && activity.getIntent().getData() != null) {
                            args.putParcelable("android-support-nav:controller:deepLinkIntent", activity.getIntent());
                        }
                        Context context = activity;
                        Intent parentIntent;
                        if (context instanceof Activity) {
                            // context is this activity, so the new intent targets HomeActivity's
                            // own class.
                            parentIntent = new Intent(context, context.getClass());
                        } else {
                            parentIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            if (parentIntent == null) {
                                parentIntent = new Intent();
                            }
                        }
                        parentIntent.addFlags(268468224);
                        NavGraph graph = navController.getGraph();
                        // The enclosing graph becomes the deep link target, and the search below
                        // looks for it by id.
                        int startId = parent.getId();
                        if (graph != null) {
                            NavDestination node = null;
                            // Breadth-first search from the root graph: each graph that does not
                            // match adds all its children to the queue, and the search stops at
                            // the first id match.
                            Deque activities = new ArrayDeque();
                            activities.add(graph);

                            while(!activities.isEmpty() && node == null) {
                                NavDestination possibleNode = (NavDestination) activities.poll();
                                if (possibleNode.getId() == startId) {
                                    node = possibleNode;
                                } else if (possibleNode instanceof NavGraph) {
                                    Iterator<NavDestination> childIterator = ((NavGraph) possibleNode).iterator();

                                    while(childIterator.hasNext()) {
                                        NavDestination child = (NavDestination) childIterator.next();
                                        activities.add(child);
                                    }
                                }
                            }
                            // An id missing from the graph is reported as an
                            // IllegalArgumentException instead of building an empty link.
                            if (node == null) {
                                String destName = String.valueOf(startId);
                                throw new IllegalArgumentException("Navigation destination " + destName + " cannot be found in the navigation graph " + graph);
                            }

                            // The ids from the root graph down to the node, leaving out each
                            // graph's start destination
                            ArrayDeque<Integer> hierarchy = new ArrayDeque<>();
                            // For example, a target P inside root R gives [R, P] when R's start
                            // destination is not P, and just [R] when it is.
                            for (NavDestination current = node; current != null; current = current.getParent()) {
                                if (current.getParent() == null || current.getParent().getStartDestination() != current.getId()) {
                                    hierarchy.addFirst(current.getId());
                                }
                            }
                            // Copies the deque in root-to-target order into the int array the deep
                            // link extra needs.
                            int[] idsToDeepLink = new int[hierarchy.size()];
                            int index = 0;
                            for (int id : hierarchy) {
                                idsToDeepLink[index++] = id;
                            }
                            parentIntent.putExtra("android-support-nav:controller:deepLinkIds", idsToDeepLink);
                        }
                        // The args bundle is attached even when it is empty because the launching
                        // intent had no data.
                        parentIntent.putExtra("android-support-nav:controller:deepLinkExtras", args);
                        // The ids extra is missing only when the graph was null, so in that case
                        // this throws the setGraph message.
                        if (parentIntent.getIntArrayExtra("android-support-nav:controller:deepLinkIds") == null) {
                            IllegalStateException exception;
                            if (graph == null) {
                                exception = new IllegalStateException("You must call setGraph() before constructing the deep link");
                            } else {
                                exception = new IllegalStateException("You must call setDestination() before constructing the deep link");
                            }
                            throw  exception;
                        }

                        TaskStackBuilder parentBuilder = TaskStackBuilder.create(context);
                        Intent intent = new Intent(parentIntent);
                        ComponentName component = intent.getComponent();
                        if (component == null) {
                            // An intent without an explicit component is resolved through the
                            // package manager; if that also fails, no parent stack is added.
                            component = intent.resolveActivity(context.getPackageManager());
                        }
                        if (component != null) {
                            // Adds the parent activities declared for that component before the
                            // target intent.
                            parentBuilder.addParentStack(component);
                        }
                        parentBuilder.addNextIntent(intent);

                        // Every intent in the stack, including the parent entries, carries
                        // parentIntent under the deep link intent key.
                        for(int i = 0; i < parentBuilder.getIntentCount(); ++i) {
                            parentBuilder.editIntentAt(i).putExtra("android-support-nav:controller:deepLinkIntent", parentIntent);
                        }

                        parentBuilder.startActivities();
                        // Finished only after parentBuilder.startActivities() has run.
                        if (activity != null) {
                            activity.finish();
                        }

                        // The rebuilt stack counts as handled, and break stops the walk up the
                        // graphs.
                        didSupportVector = true;
                        break;
                    }
                    // Moves one level up: the next check compares the grandparent's start
                    // destination with this graph's id.
                    destId = parent.getId();
                    parent = parent.getParent();
                }
            }
            else {
                // With a previous entry the controller pops normally, and its result decides
                // whether super is still asked.
                didSupportVector = navController.navigateUp();
            }
        }
        return didSupportVector || super.onSupportNavigateUp();
    }

    /**
     * Only guest users change anything here, and signed-in users keep the drawer as inflated from
     * the layout. INVISIBLE views keep their space in the header, while the username view set to
     * GONE gives its space up.
     */
    public final void configureNavDrawer() {
        if (guestUser) {
            // Clearing first stops the guest items from being added on top of the existing ones,
            // since this method runs twice during onCreate.
            navigationView.getMenu().clear();
            navigationView.inflateMenu(R.menu.menu_main_drawer_guest);
            if (navigationView != null) {
                View headerView = navigationView.getHeaderView(0);
                AppCompatButton editProfileCTA = headerView.findViewById(R.id.btn_edit_profile);
                editProfileCTA.setVisibility(View.INVISIBLE);
                AppCompatImageView editProfileImage = headerView.findViewById(R.id.img_edit_profile);
                editProfileImage.setVisibility(View.INVISIBLE);
                AppCompatTextView editProfileTV = headerView.findViewById(R.id.tv_edit_profile);
                editProfileTV.setVisibility(View.INVISIBLE);
                TextView userName = headerView.findViewById(R.id.tv_username);
                userName.setVisibility(View.GONE);
                TextView guestUserName = headerView.findViewById(R.id.tv_guestUser);
                guestUserName.setVisibility(View.VISIBLE);
                TextView userId = headerView.findViewById(R.id.tv_userId);
                userId.setVisibility(View.INVISIBLE);
                AppCompatButton loginCta = headerView.findViewById(R.id.btn_login);
                loginCta.setVisibility(View.VISIBLE);
                // A new LoginClickListener is bound on each call, replacing the previous one.
                loginCta.setOnClickListener(new LoginClickListener(this));
            }
        }
    }

    /**
     * Navigates before closing the drawer, and the drawer is closed only if it is open at the
     * start edge.
     */
    private final class EditProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            navController.navigate(R.id.fragment_edit_profile, null, null);
            boolean isDrawerOpen = drawerLayout.isDrawerOpen(Gravity.START);
            if (isDrawerOpen) {
                drawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Receives the "localCustomerDetailReceived" action registered in onCreate and writes the name
     * and id into the drawer header.
     */
    public final class LocalCustomerDetailReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any missing extra comes back null, and that null is passed to setText for the
            // matching view.
            String userId = intent.getStringExtra("userId");
            String userName = intent.getStringExtra("userName");
            String userImageUrl = intent.getStringExtra("userImageUrl");
            if (navigationView != null) {
                View headerView = navigationView.getHeaderView(0);
                TextView userNameTV = headerView.findViewById(R.id.tv_username);
                // Title-cases each word: a letter after a space character becomes title case and
                // later letters become lower case, so "aB cD" becomes "Ab Cd". Tabs are not space
                // characters for isSpaceChar, so "a\tB" becomes "A\tb".
                if (userName != null && !userName.isEmpty()) {
                    StringBuilder resultStringBuilder = new StringBuilder();
                    boolean whitespace = true;
                    for(char currentCharacter : userName.toCharArray()) {
                        if (Character.isSpaceChar(currentCharacter)) {
                            whitespace = true;
                        } else if (whitespace) {
                            currentCharacter = Character.toTitleCase(currentCharacter);
                            whitespace = false;
                        } else {
                            currentCharacter = Character.toLowerCase(currentCharacter);
                        }
                        resultStringBuilder.append(currentCharacter);
                    }
                    userName = resultStringBuilder.toString();
                }
                userNameTV.setText(userName);
                TextView userIdTV = headerView.findViewById(R.id.tv_userId);
                userIdTV.setText(userId);
            }
        }
    }
}
