package in.co.alnelix.mytimblapp.core.activity;

import android.os.Bundle;

import c.f_2;

public class BaseAppCompatActivity extends f_2 {

    /**
     * Only forwards to the superclass; HomeActivity extends this class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
