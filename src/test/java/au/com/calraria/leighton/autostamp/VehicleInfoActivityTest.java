/*
 * Checks that Next on the vehicle info screen stores the typed VIN, kms and internal ID, plus the
 * service history box, under their preference keys, and opens the photos screen.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleInfoActivityTest {

    @Test
    public void nextStoresTheVehicleAndOpensThePhotosPage() {
        VehicleInfoActivity info = Robolectric.setupActivity(VehicleInfoActivity.class);
        ((TextView) info.findViewById(R.id.vinTextField)).setText("1HGCM82633A004352");
        ((TextView) info.findViewById(R.id.kmsTextField)).setText("52000");
        ((TextView) info.findViewById(R.id.idTextField)).setText("ST-17");
        // A click toggles the unchecked box on, so ServiceHistory should be stored as true.
        info.findViewById(R.id.serviceHistoryCheckBox).performClick();
        info.findViewById(R.id.nextButton).performClick();

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AUTOSTAMP_PREF", 0);
        assertEquals("1HGCM82633A004352", prefs.getString("VIN", ""));
        assertEquals("52000", prefs.getString("KMS", ""));
        assertEquals("ST-17", prefs.getString("InternalID", ""));
        assertTrue(prefs.getBoolean("ServiceHistory", false));
        assertEquals(VehiclePhotosActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }
}
