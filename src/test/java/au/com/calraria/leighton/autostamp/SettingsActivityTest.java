/*
 * Checks that Settings stores its stamp checkboxes and its default dealer slot, and that a new
 * Settings screen shows them again. Two boxes are turned off and slot 2 is chosen before saving;
 * the rest are left as they were.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void savedSettingsAreShownAgain() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((CheckBox) settings.findViewById(R.id.showDateCheckBox)).setChecked(false);
        ((CheckBox) settings.findViewById(R.id.showKmsCheckBox)).setChecked(false);
        settings.findViewById(R.id.dealer2RadioBtn).performClick();
        settings.findViewById(R.id.saveSettingsBtn).performClick();

        assertEquals("Settings saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AUTOSTAMP_PREF", 0);
        // The default slot is stored as DefaultDealer, the key the home screen uses to preselect a
        // slot.
        assertEquals(2, prefs.getInt("DefaultDealer", 0));

        // A fresh screen must read the stored state: the two boxes turned off stay off and the two
        // untouched ones stay on.
        settings = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((CheckBox) settings.findViewById(R.id.showDateCheckBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.showDealerCheckBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.showVinCheckBox)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.showKmsCheckBox)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.dealer2RadioBtn)).isChecked());
    }
}
