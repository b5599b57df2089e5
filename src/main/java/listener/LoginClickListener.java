/*
 * Sends a guest from home to sign-in. Finishing home after starting LoginActivity removes it from
 * the back stack, so pressing back on sign-in does not return to the guest home.
 */
package listener;

import android.content.Intent;
import android.view.View;

import in.co.alnelix.mytimblapp.home.HomeActivity;
import in.co.alnelix.mytimblapp.login.LoginActivity;

/**
 * The guest's login button: opens sign-in in place of home.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public LoginClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
    }
}
