package com.welreria.googleshopping.allfun;

import android.app.Activity;
import android.os.Bundle;

import com.welreria.googleshopping.R;

/**
 * About screen, opened from the About item of every screen's options menu. It shows the app's
 * name.
 */
public class AboutActivity extends Activity {

    /**
     * Only inflates about_activity; the app name shown comes from that layout.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
    }
}
