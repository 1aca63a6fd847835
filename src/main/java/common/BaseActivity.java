package common;

import android.app.Activity;

/**
 * Base of the app's activities. Its back-pressed dispatcher runs the platform's own back handling,
 * so a subclass that overrides onBackPressed can still hand the key on to it.
 */
public class BaseActivity extends Activity {

    private final BackPressedDispatcher backPressedDispatcher = new BackPressedDispatcher();

    public BackPressedDispatcher getBackPressedDispatcher() {
        return backPressedDispatcher;
    }

    public class BackPressedDispatcher {
        public void onBackPressed() {
            BaseActivity.super.onBackPressed();
        }
    }
}
