/*
 * Robolectric tests for the home screen: how it is launched, how it labels and preselects dealer
 * slots from preferences, how Begin needs a chosen dealer, and how it asks for camera and then
 * storage permission, storing each answer as a flag in the shared preferences file. Tests that
 * grant both permissions first do so before the activity starts, so no request is made during
 * them.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("AUTOSTAMP_PREF", 0);

    // Starts the app as Android does, from the manifest's launcher intent
    @Test
    public void startsFromTheLauncherIntent() throws Exception {
        // Slot 2 gets a brand, so it is labelled with it; slot 1 has none, so it shows Unused;
        // DefaultDealer 3 should leave slot 3 checked.
        prefs.edit().putString("Dealer2Brand", "Ford").putInt("DefaultDealer", 3).commit();
        // Resolving the launcher intent from the manifest checks that the home screen really is
        // the entry point, rather than building MainActivity directly.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity home = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertEquals("Unused", ((RadioButton) home.findViewById(R.id.dealer1RadioBtn)).getText().toString());
        assertEquals("Ford", ((RadioButton) home.findViewById(R.id.dealer2RadioBtn)).getText().toString());
        assertTrue(((RadioButton) home.findViewById(R.id.dealer3RadioBtn)).isChecked());

        home.findViewById(R.id.beginBtn).performClick();
        // Begin copies the checked slot into Dealer, which the later screens read, and opens the
        // vehicle info screen.
        assertEquals(3, prefs.getInt("Dealer", 0));
        assertEquals(VehicleInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beginWithNoDealerShowsAnError() {
        // Granting both permissions first keeps a permission request from getting between Begin
        // and the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.beginBtn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No dealer selected", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        // With no dealer chosen, Dealer is not written at all.
        assertFalse(prefs.contains("Dealer"));
    }

    @Test
    public void asksForCameraThenStorageAndStoresTheAnswers() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // Without grants the screen asks for camera first, with request code 123.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The result is delivered by hand; a grant is stored and only then is storage asked for,
        // under code 456.
        home.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(prefs.getBoolean("CAMERA_PERMISSION", false));
        request = shadowOf(home).getLastRequestedPermission();
        assertEquals(456, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        home.onRequestPermissionsResult(456, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The default of true means only a stored false can pass this check.
        assertFalse(prefs.getBoolean("STORAGE_PERMISSION", true));
        assertEquals("STORAGE Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionsAreStoredWithoutAsking() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        // Already granted permissions are not asked for, yet both flags are still stored.
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertTrue(prefs.getBoolean("CAMERA_PERMISSION", false));
        assertTrue(prefs.getBoolean("STORAGE_PERMISSION", false));
    }
}
