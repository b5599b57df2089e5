package in.co.alnelix.mytimblapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.co.alnelix.mytimblapp.login.LoginActivity;
import in.co.alnelix.mytimblapp.splash.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Device.standIn();
    }

    @Test
    public void launcherOpensSignInWithoutSavedSignIn() throws Exception {
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashActivity);
        Device.idle(700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
