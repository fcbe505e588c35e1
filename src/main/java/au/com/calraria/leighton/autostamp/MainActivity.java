/*
 * Home screen that labels four dealer radio buttons with the brands saved in "AUTOSTAMP_PREF",
 * checks the one named by the stored "DefaultDealer" slot, and on Begin saves the checked slot
 * under "Dealer" and opens VehicleInfoActivity. On creation it asks for the camera and then the
 * storage permission as a chain: each result handler records a boolean flag, and the camera
 * handler starts the storage request. An already granted permission is fed straight into the
 * result handler so the chain still advances.
 */
package au.com.calraria.leighton.autostamp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		Button beginButton = (Button) findViewById(R.id.beginBtn);
		final RadioButton dealer1RadioButton = (RadioButton) findViewById(R.id.dealer1RadioBtn);
		final RadioButton dealer2RadioButton = (RadioButton) findViewById(R.id.dealer2RadioBtn);
		final RadioButton dealer3RadioButton = (RadioButton) findViewById(R.id.dealer3RadioBtn);
		final RadioButton dealer4RadioButton = (RadioButton) findViewById(R.id.dealer4RadioBtn);

		final SharedPreferences sharedPreferences = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);

		String dealer1Brand = sharedPreferences.getString("Dealer1Brand", "Unused");
		String dealer2Brand = sharedPreferences.getString("Dealer2Brand", "Unused");
		String dealer3Brand = sharedPreferences.getString("Dealer3Brand", "Unused");
		String dealer4Brand = sharedPreferences.getString("Dealer4Brand", "Unused");

		// 0 is the default when nothing is stored; it, or any value outside 1 to 4, leaves all
		// four radios unchecked.
		int selectedDealer = sharedPreferences.getInt("DefaultDealer", 0);
		if(selectedDealer == 1)
		{
			// toggle checks the unchecked radio, and its RadioGroup unchecks the others.
			dealer1RadioButton.toggle();
		}
		else if(selectedDealer == 2)
		{
			dealer2RadioButton.toggle();
		}
		else if(selectedDealer == 3)
		{
			dealer3RadioButton.toggle();
		}
		else if(selectedDealer == 4)
		{
			dealer4RadioButton.toggle();
		}

		// A slot with no saved brand shows the default "Unused".
		dealer1RadioButton.setText(dealer1Brand);
		dealer2RadioButton.setText(dealer2Brand);
		dealer3RadioButton.setText(dealer3Brand);
		dealer4RadioButton.setText(dealer4Brand);

		// Created once and shown again on each Begin click with no radio checked; its title and
		// message are never changed.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage("No dealer selected");

		beginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = sharedPreferences.edit();
				boolean dealerSelected = false;

				if(dealer1RadioButton.isChecked())
				{
					// Stored under "Dealer", a different key from "DefaultDealer", which is only
					// read for the preselection above.
					editor.putInt("Dealer",1);
					dealerSelected = true;
				}
				else if(dealer2RadioButton.isChecked())
				{
					editor.putInt("Dealer",2);
					dealerSelected = true;
				}
				else if(dealer3RadioButton.isChecked())
				{
					editor.putInt("Dealer",3);
					dealerSelected = true;
				}
				else if(dealer4RadioButton.isChecked())
				{
					editor.putInt("Dealer",4);
					dealerSelected = true;
				}

				if(dealerSelected)
				{
					// Applied only when some radio is checked, so pressing Begin with none checked
					// writes nothing and opens nothing.
					editor.apply();
					Intent intent = new Intent(MainActivity.this, VehicleInfoActivity.class);
					startActivity(intent);
				}
				else
				{
					// OK does nothing beyond dismissing; the user stays on this screen to pick a
					// dealer.
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
			}
		});

		//Ask for the camera, then the storage permission
		requestPermission(Manifest.permission.CAMERA, 123);
	}

	//Asks for a permission not granted yet; one already granted is answered at once
	private void requestPermission(String permission, int requestCode) {
		// checkSelfPermission and requestPermissions are framework Activity methods that exist
		// only from API 23.
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
		{
			// Calls the result handler directly with a one-element granted result, so an already
			// granted camera permission still goes on to the storage request without a system
			// prompt.
			onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
		}
		else
		{
			// The system later delivers the user's answer to onRequestPermissionsResult with the
			// same request code.
			requestPermissions(new String[]{permission}, requestCode);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each handled result is stored as a boolean in the shared preferences file, false when
		// denied or cancelled.
		SharedPreferences sharedPreferences = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		switch (requestCode) {
			case 123:	//Camera permission request
			{
				//If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					editor.putBoolean("CAMERA_PERMISSION", true);
				}
				else
				{
					editor.putBoolean("CAMERA_PERMISSION", false);
					Toast.makeText(this, "CAMERA Denied", Toast.LENGTH_SHORT).show();
				}
				editor.apply();
				// Chains on to storage whether or not the camera was granted, so both answers are
				// always recorded in order.
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 456);
				break;
			}
			case 456:	//Storage permission request
			{
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					editor.putBoolean("STORAGE_PERMISSION", true);
				}
				else
				{
					editor.putBoolean("STORAGE_PERMISSION", false);
					Toast.makeText(this, "STORAGE Denied", Toast.LENGTH_SHORT).show();
				}
				editor.apply();
				break;
			}
			default:
				// Request codes other than 123 and 456 go to the superclass unhandled here.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean handled = true;
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			Intent launchSettings = new Intent(this, SettingsActivity.class);
			startActivity(launchSettings);
		} else if (id == R.id.action_dealers) {			//Dealers button
			// Opens the dealer editor; its changes are shown in this screen's labels only once
			// onCreate runs again.
			Intent launchDealers = new Intent(this, DealerActivity.class);
			startActivity(launchDealers);
		} else if (id == R.id.action_home) { 			//Home button
			//Do nothing. We are already on the home screen.
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
}
