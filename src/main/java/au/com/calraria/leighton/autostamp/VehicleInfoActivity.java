/*
 * Collects details of one vehicle (VIN, kilometres, whether a service history exists, and an
 * internal ID). When Next is pressed, it stores them in the shared "AUTOSTAMP_PREF" preferences
 * file and then opens the vehicle photos screen. The options menu offers the settings, dealer and
 * main screens.
 */
package au.com.calraria.leighton.autostamp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class VehicleInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicleinfo);

        Button nextButton = (Button)findViewById(R.id.nextButton);


        // define variables for all input fields
        final TextView vinTextField = (TextView) findViewById(R.id.vinTextField);
        // The fields are final so the click listener can read them when Next is pressed.
        final TextView kmsTextField = (TextView) findViewById(R.id.kmsTextField);
        final CheckBox servHistCheckBox = (CheckBox) findViewById(R.id.serviceHistoryCheckBox);
        final TextView internalIDTextField = (TextView) findViewById(R.id.idTextField);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save user input to private shared preferences
                SharedPreferences sharedPref = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);
                // Same file name and mode as the settings screen, so these keys sit beside the
                // display flags and default dealer.
                SharedPreferences.Editor editor = sharedPref.edit();

                // Text is stored as typed, without checks: an empty field stores an empty string,
                // and kilometres are kept as text, not a number.
                editor.putString("VIN", vinTextField.getText().toString());
                editor.putString("KMS", kmsTextField.getText().toString());
                editor.putBoolean("ServiceHistory", servHistCheckBox.isChecked());
                editor.putString("InternalID", internalIDTextField.getText().toString());

                // apply puts the values in memory before returning, so the photos screen reading
                // the same preferences sees them even if the disk write has not finished.
                editor.apply();

                // Continue to the vehicle photos page
                startActivity(new Intent(VehicleInfoActivity.this, VehiclePhotosActivity.class));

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
            // action with ID action_settings was selected
            case R.id.action_settings:
                // Each menu choice starts a new instance of its target and leaves this screen on
                // the back stack.
                startActivity(new Intent(VehicleInfoActivity.this, SettingsActivity.class));

                break;

            case R.id.action_dealers:
                startActivity(new Intent(VehicleInfoActivity.this, DealerActivity.class));

                break;

            case R.id.action_home:
                startActivity(new Intent(VehicleInfoActivity.this, MainActivity.class));

                break;

            default:
                // Unlisted items go to the default handling, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
