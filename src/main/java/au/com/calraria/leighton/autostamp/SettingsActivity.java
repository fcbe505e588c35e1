/*
 * Lets the user pick which fields are shown (date, dealer, VIN, kms) and a default dealer, all
 * kept in the private "AUTOSTAMP_PREF" preferences file. onCreate loads the stored values into
 * four checkboxes and four radio buttons, and labels the radio buttons with the stored dealer
 * brand names. A radio group listener keeps selectedDealer in step with the user's choice. The
 * save button then writes the checkbox states and selectedDealer back in one edit. The options
 * menu moves to the dealer or main screens.
 */
package au.com.calraria.leighton.autostamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Default dealer as 1 to 4, matching the four radio buttons; 0 means none and is also the
     * value read when nothing is stored yet. It is shared by onCreate, the radio listener and the
     * save handler.
     */
    private int selectedDealer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Button saveButton = (Button) findViewById(R.id.saveSettingsBtn);

        RadioGroup dealerRadios = (RadioGroup) findViewById(R.id.dealerRadioGroup);
        final RadioButton dealer1RadBtn = (RadioButton) findViewById(R.id.dealer1RadioBtn);
        final RadioButton dealer2RadBtn = (RadioButton) findViewById(R.id.dealer2RadioBtn);
        final RadioButton dealer3RadBtn = (RadioButton) findViewById(R.id.dealer3RadioBtn);
        final RadioButton dealer4RadBtn = (RadioButton) findViewById(R.id.dealer4RadioBtn);

        final SharedPreferences sharedPreferences = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);

        // Brand names only label the radio buttons; this activity reads them but never writes
        // them, so a slot with no stored name shows "Unused".
        String dealer1Brand = sharedPreferences.getString("Dealer1Brand", "Unused");
        String dealer2Brand = sharedPreferences.getString("Dealer2Brand", "Unused");
        String dealer3Brand = sharedPreferences.getString("Dealer3Brand", "Unused");
        String dealer4Brand = sharedPreferences.getString("Dealer4Brand", "Unused");
        // Every display flag defaults to true, so on first run all four checkboxes start ticked.
        Boolean showDate = sharedPreferences.getBoolean("ShowDate", true);
        Boolean showDealer = sharedPreferences.getBoolean("ShowDealer", true);
        Boolean showVin = sharedPreferences.getBoolean("ShowVin", true);
        Boolean showKms = sharedPreferences.getBoolean("ShowKms", true);

        final CheckBox showDateCheckBox = (CheckBox)findViewById(R.id.showDateCheckBox);
        final CheckBox showDealerCheckBox = (CheckBox)findViewById(R.id.showDealerCheckBox);
        final CheckBox showVinCheckBox = (CheckBox)findViewById(R.id.showVinCheckBox);
        final CheckBox showKmsCheckBox = (CheckBox)findViewById(R.id.showKmsCheckBox);

        showDateCheckBox.setChecked(showDate);
        showDealerCheckBox.setChecked(showDealer);
        showVinCheckBox.setChecked(showVin);
        showKmsCheckBox.setChecked(showKms);

        // A stored 0, or any value outside 1 to 4, matches no branch and leaves every radio button
        // unchecked; saving then writes that value back unchanged.
        selectedDealer = sharedPreferences.getInt("DefaultDealer",0);
        if(this.selectedDealer == 1) {
            dealer1RadBtn.toggle();
        } else if(this.selectedDealer == 2) {
            dealer2RadBtn.toggle();
        } else if(this.selectedDealer == 3) {
            dealer3RadBtn.toggle();
        } else if(this.selectedDealer == 4) {
            dealer4RadBtn.toggle();
        }

        dealer1RadBtn.setText(dealer1Brand);
        dealer2RadBtn.setText(dealer2Brand);
        dealer3RadBtn.setText(dealer3Brand);
        dealer4RadBtn.setText(dealer4Brand);

        // add a listener to the radio buttons group
        dealerRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The listener is registered after the stored choice is toggled above, so restoring it
            // does not run this code; only later changes update selectedDealer. For example,
            // tapping the third button sets selectedDealer to 3.
            @Override
            public void onCheckedChanged(RadioGroup dealerRadios, int checkedId) {
                // get reference to the selected button
                RadioButton checkedRadioButton = (RadioButton) dealerRadios.findViewById(checkedId);

                // The checked id is compared with each button's id; an id matching none leaves
                // selectedDealer at its previous value.
                if (checkedRadioButton.getId() == dealer1RadBtn.getId()) {
                    selectedDealer = 1;
                } else if(checkedRadioButton.getId() == dealer2RadBtn.getId()) {
                    selectedDealer = 2;
                } else if(checkedRadioButton.getId() == dealer3RadBtn.getId()) {
                    selectedDealer = 3;
                } else if(checkedRadioButton.getId() == dealer4RadBtn.getId()) {
                    selectedDealer = 4;
                }
            }
        });

        // Create popup dialog reporting the result of saving the settings
        final AlertDialog alertDialog = new AlertDialog.Builder(
                SettingsActivity.this).create();

        // One dialog is created once and reused on every click, so its title and message are reset
        // each time before it is shown.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The success text is set first on every click, so an earlier error message
                    // does not stay on a later save.
                    alertDialog.setTitle("Success");
                    alertDialog.setMessage("Settings saved");

                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putBoolean("ShowDate", showDateCheckBox.isChecked());
                    editor.putBoolean("ShowDealer", showDealerCheckBox.isChecked());
                    editor.putBoolean("ShowVin", showVinCheckBox.isChecked());
                    editor.putBoolean("ShowKms", showKmsCheckBox.isChecked());
                    // Stores whatever selectedDealer holds, including 0 when no dealer was ever
                    // picked.
                    editor.putInt("DefaultDealer", selectedDealer);

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the dialog appears without waiting for the write.
                    editor.apply();
                } catch(Exception e) {
                    // If any step in the try throws, the dialog shows this text instead, and
                    // nothing put on the editor is applied because apply is never reached.
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("No dealer selected");
                }
                alertDialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Handle item selection
        switch (item.getItemId()) {
            // action with ID action_settings was selected; already on the settings page
            case R.id.action_settings:
                // Already on this screen, so nothing starts; result stays true to mark the item
                // handled.
                break;

            case R.id.action_dealers:
                // Starts a new activity instance without finishing this one, so it stays on the
                // back stack.
                startActivity(new Intent(this, DealerActivity.class));

                break;

            case R.id.action_home:
                startActivity(new Intent(this, MainActivity.class));

                break;

            default:
                // Items not listed fall through to the default handling, whose result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
