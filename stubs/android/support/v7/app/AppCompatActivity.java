// Stand-in for the Android support library's AppCompatActivity, which no registry reachable here serves.
// It is a plain Activity: every member the app's activities call is Activity's.
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity directly, unlike the support library's class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
