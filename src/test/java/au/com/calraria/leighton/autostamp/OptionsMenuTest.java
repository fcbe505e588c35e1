/*
 * Checks the options menu on each screen: Home, Dealers and Settings should each start their
 * screen, except on the screen that is already showing, where selecting that item starts nothing.
 * The menu is inflated into a RoboMenu by the activity itself, and each item is selected through
 * the activity's own handler.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

    /**
     * Parallel arrays: the item at index i should open the class at the same index of TARGETS.
     */
    private static final int[] ITEMS = {R.id.action_home, R.id.action_dealers, R.id.action_settings};
    private static final Class<?>[] TARGETS = {MainActivity.class, DealerActivity.class, SettingsActivity.class};

    // Each item opens its screen, but for the screen that is already showing
    @Test
    public void menuOpensTheRightScreenFromEachScreen() {
        // Granted up front so the home screen starts without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Class<?>[] screens = {MainActivity.class, DealerActivity.class, SettingsActivity.class,
                VehicleInfoActivity.class, VehiclePhotosActivity.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            assertNotNull(activity.getActionBar());
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            for (int i = 0; i < ITEMS.length; i++) {
                activity.onOptionsItemSelected(menu.findItem(ITEMS[i]));
                // getNextStartedActivity removes the intent it returns, so each item is checked
                // only against the start it caused.
                Intent started = shadowOf(activity).getNextStartedActivity();
                if (TARGETS[i] == screen) {
                    assertNull(screen.getSimpleName(), started);
                } else {
                    assertEquals(screen.getSimpleName(), TARGETS[i].getName(), started.getComponent().getClassName());
                }
            }
        }
    }
}
