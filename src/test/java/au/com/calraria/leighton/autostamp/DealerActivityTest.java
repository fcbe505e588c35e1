/*
 * Robolectric tests for the dealer-slot editing screen, run against the shared preferences file.
 * setUp seeds slot 2 with a brand, a name and three addresses, and slot 3 with only a brand,
 * before the activity is created, so the screen reads them when it starts. The tests cover loading
 * a slot into the fields, saving and relabelling the slot's radio button once the dialog is
 * confirmed, removing a slot, and saving with no slot chosen.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DealerActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AUTOSTAMP_PREF", 0);
    private DealerActivity dealers;

    @Before
    public void setUp() {
        // commit writes synchronously, so the seeded values are in place before setupActivity
        // creates the screen that reads them.
        prefs.edit().putString("Dealer2Brand", "Ford").putString("Dealer2Name", "Ford Perth")
                .putString("Dealer2Email1", "a@ford.au").putString("Dealer2Email2", "b@ford.au")
                .putString("Dealer2Email3", "c@ford.au").putString("Dealer3Brand", "Kia").commit();
        dealers = Robolectric.setupActivity(DealerActivity.class);
    }

    private TextView field(int id) {
        return (TextView) dealers.findViewById(id);
    }

    private void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the dialog click posts, so its effect on the labels
        // can be checked straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkingASlotFillsItsFieldsAndSaveRelabelsIt() {
        // Until a slot is checked the fields are disabled.
        assertFalse(field(R.id.brandTextField).isEnabled());
        View removeButton = dealers.findViewById(R.id.removeButton);

        field(R.id.dealer3RadioBtn).performClick();
        assertEquals("Kia", field(R.id.brandTextField).getText().toString());
        // A slot holding only a brand keeps the remove button hidden, while the fully filled slot
        // 2 shows it.
        assertEquals(View.INVISIBLE, removeButton.getVisibility());

        field(R.id.dealer2RadioBtn).performClick();
        assertTrue(field(R.id.email3TextField).isEnabled());
        assertEquals("Ford Perth", field(R.id.dealershipTextField).getText().toString());
        assertEquals("c@ford.au", field(R.id.email3TextField).getText().toString());
        assertEquals(View.VISIBLE, removeButton.getVisibility());

        field(R.id.brandTextField).setText("Holden");
        dealers.findViewById(R.id.saveButton).performClick();
        assertEquals("Holden", prefs.getString("Dealer2Brand", ""));
        // The new brand is saved at once, but the radio label keeps the old brand until the
        // dialog's positive button is pressed.
        assertEquals("Ford", field(R.id.dealer2RadioBtn).getText().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Holden", field(R.id.dealer2RadioBtn).getText().toString());
    }

    @Test
    public void removeClearsTheSlot() {
        field(R.id.dealer2RadioBtn).performClick();
        dealers.findViewById(R.id.removeButton).performClick();
        // Removal clears the slot's keys straight away, before the dialog is answered.
        assertFalse(prefs.contains("Dealer2Brand"));
        assertFalse(prefs.contains("Dealer2Email3"));

        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // Even the negative button leaves the slot labelled Unused, its fields emptied and remove
        // hidden.
        assertEquals("Unused", field(R.id.dealer2RadioBtn).getText().toString());
        assertEquals("", field(R.id.brandTextField).getText().toString());
        assertEquals(View.INVISIBLE, dealers.findViewById(R.id.removeButton).getVisibility());
    }

    @Test
    public void saveWithNoSlotShowsAnError() {
        dealers.findViewById(R.id.saveButton).performClick();
        assertEquals("No dealer position selected",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no slot chosen nothing is written, not even to slot 1.
        assertFalse(prefs.contains("Dealer1Brand"));
    }
}
