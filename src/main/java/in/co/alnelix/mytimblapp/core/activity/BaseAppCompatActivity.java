/*
 * Common base for the app's AppCompat activities; onCreate only forwards to the superclass and
 * adds nothing.
 */
package in.co.alnelix.mytimblapp.core.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
