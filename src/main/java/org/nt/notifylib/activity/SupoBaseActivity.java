package org.nt.notifylib.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the notification cleaner's screens (they set their own toolbar as the action bar).
 */
public class SupoBaseActivity extends AppCompatActivity {
}
