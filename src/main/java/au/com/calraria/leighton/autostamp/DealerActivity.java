/*
 * Lets the user edit up to four dealer slots, each stored in the "AUTOSTAMP_PREF" preferences as a
 * brand, a dealership name and three emails under keys "Dealer<n>Brand", "Dealer<n>Name" and
 * "Dealer<n>Email1" to "Dealer<n>Email3". Checking a slot's radio button records the slot number
 * in selectedDealer, loads its five values into the text fields and enables them. The save handler
 * writes the fields back to that slot's keys and the remove handler deletes them, both keyed on
 * selectedDealer. Both handlers share one AlertDialog created in onCreate and retitle it before
 * showing it. The remove button's visibility is recalculated from the field contents after each
 * selection, save and remove.
 */
package au.com.calraria.leighton.autostamp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Each handler is an anonymous class created in onCreate, so the views it uses are captured as
 * final locals rather than kept as fields.
 */
public class DealerActivity extends AppCompatActivity {

	/**
	 * 0 means no slot chosen yet, and 1 to 4 name a slot; the save and remove handlers branch on
	 * it, and a value of 0 routes them to their error dialog.
	 */
	private int selectedDealer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is wired up once here; every later behaviour runs from the radio, save,
		// remove and dialog listeners registered below.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealers);

		//Widgets
		Button saveButton = (Button) findViewById(R.id.saveButton);
		final Button removeButton = (Button) findViewById(R.id.removeButton);
		// Starts hidden because no slot is loaded yet; only showRemoveBtn makes it visible again.
		removeButton.setVisibility(View.INVISIBLE);
		RadioGroup dealerRadios = (RadioGroup) findViewById(R.id.dealerRadioGroup);
		// The four radios map to slots 1 to 4 in order; the listener compares the checked id
		// against these to pick the slot.
		final RadioButton dealer1RadBtn = (RadioButton) findViewById(R.id.dealer1RadioBtn);
		final RadioButton dealer2RadBtn = (RadioButton) findViewById(R.id.dealer2RadioBtn);
		final RadioButton dealer3RadBtn = (RadioButton) findViewById(R.id.dealer3RadioBtn);
		final RadioButton dealer4RadBtn = (RadioButton) findViewById(R.id.dealer4RadioBtn);

		//Shared Preferences
		final SharedPreferences sharedPreferences = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);

		//Get Dealer information
		String dealer1Brand = sharedPreferences.getString("Dealer1Brand", "Unused");
		String dealer2Brand = sharedPreferences.getString("Dealer2Brand", "Unused");
		String dealer3Brand = sharedPreferences.getString("Dealer3Brand", "Unused");
		String dealer4Brand = sharedPreferences.getString("Dealer4Brand", "Unused");

		//Set dealer radio buttons
		dealer1RadBtn.setText(dealer1Brand);
		// A slot with no saved brand shows the default "Unused" read above.
		dealer2RadBtn.setText(dealer2Brand);
		dealer3RadBtn.setText(dealer3Brand);
		dealer4RadBtn.setText(dealer4Brand);

		//Text Fields
		final TextView dealerBrandTextField = (TextView) findViewById(R.id.brandTextField);
		final TextView dealerNameTextField = (TextView) findViewById(R.id.dealershipTextField);
		final TextView dealerEmail1TextField = (TextView) findViewById(R.id.email1TextField);
		final TextView dealerEmail2TextField = (TextView) findViewById(R.id.email2TextField);
		final TextView dealerEmail3TextField = (TextView) findViewById(R.id.email3TextField);

		//Disable text fields
		dealerBrandTextField.setEnabled(false);
		// All five fields stay disabled until a radio is checked, so nothing can be typed while
		// selectedDealer is still 0.
		dealerNameTextField.setEnabled(false);
		dealerEmail1TextField.setEnabled(false);
		dealerEmail2TextField.setEnabled(false);
		dealerEmail3TextField.setEnabled(false);

		//Set selected dealer
		selectedDealer = 0;

		//OnCheckedChangeListener for radio group.
		dealerRadios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup dealerRadios, int checkedId) {
				// The listener fires on every change of checked radio; if the group is cleared,
				// checkedId is -1, the lookup can return null and the getId calls below would
				// fail.
				RadioButton checkedRadioButton = (RadioButton) dealerRadios.findViewById(checkedId);

				//Enable text boxes
				dealerBrandTextField.setEnabled(true);
				dealerNameTextField.setEnabled(true);
				dealerEmail1TextField.setEnabled(true);
				dealerEmail2TextField.setEnabled(true);
				dealerEmail3TextField.setEnabled(true);

				// Each branch reads with default "", so a never-saved slot loads blank fields,
				// unlike the "Unused" default used for the radio labels.
				if(checkedRadioButton.getId() == dealer1RadBtn.getId())
				{
					selectedDealer = 1;
					dealerBrandTextField.setText(sharedPreferences.getString("Dealer1Brand", ""));
					dealerNameTextField.setText(sharedPreferences.getString("Dealer1Name", ""));
					dealerEmail1TextField.setText(sharedPreferences.getString("Dealer1Email1", ""));
					dealerEmail2TextField.setText(sharedPreferences.getString("Dealer1Email2", ""));
					dealerEmail3TextField.setText(sharedPreferences.getString("Dealer1Email3", ""));
				}
				else if (checkedRadioButton.getId() == dealer2RadBtn.getId())
				{
					selectedDealer = 2;
					dealerBrandTextField.setText(sharedPreferences.getString("Dealer2Brand", ""));
					dealerNameTextField.setText(sharedPreferences.getString("Dealer2Name", ""));
					dealerEmail1TextField.setText(sharedPreferences.getString("Dealer2Email1", ""));
					dealerEmail2TextField.setText(sharedPreferences.getString("Dealer2Email2", ""));
					dealerEmail3TextField.setText(sharedPreferences.getString("Dealer2Email3", ""));
				}
				else if (checkedRadioButton.getId() == dealer3RadBtn.getId())
				{
					selectedDealer = 3;
					dealerBrandTextField.setText(sharedPreferences.getString("Dealer3Brand", ""));
					dealerNameTextField.setText(sharedPreferences.getString("Dealer3Name", ""));
					dealerEmail1TextField.setText(sharedPreferences.getString("Dealer3Email1", ""));
					dealerEmail2TextField.setText(sharedPreferences.getString("Dealer3Email2", ""));
					dealerEmail3TextField.setText(sharedPreferences.getString("Dealer3Email3", ""));
				}
				else if(checkedRadioButton.getId() == dealer4RadBtn.getId())
				{
					selectedDealer = 4;
					dealerBrandTextField.setText(sharedPreferences.getString("Dealer4Brand", ""));
					dealerNameTextField.setText(sharedPreferences.getString("Dealer4Name", ""));
					dealerEmail1TextField.setText(sharedPreferences.getString("Dealer4Email1", ""));
					dealerEmail2TextField.setText(sharedPreferences.getString("Dealer4Email2", ""));
					dealerEmail3TextField.setText(sharedPreferences.getString("Dealer4Email3", ""));
				}
				// Show runs before hide, and each only acts on its own condition: all five fields
				// filled shows the button, all five empty hides it, and a mix such as brand and
				// name set with emails blank leaves it as it was.
				showRemoveBtn();
				hideRemoveBtn();
			}
		});

		//Alert Dialog
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		// This title and message are overwritten at the start of each save and remove click, so
		// each click sets the text it needs before showing the dialog.
		alertDialog.setTitle("Error");
		alertDialog.setMessage("No dealer selected");

		//Saving the dealer information created
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A fresh editor per click; its puts reach the preferences only when apply is
				// called in the chosen branch.
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// Set before the branch so slots 1 to 4 show Success; the else branch resets both
				// to the error text.
				alertDialog.setTitle("Success");
				alertDialog.setMessage("Dealer saved");

				if(selectedDealer == 1)
				{
					editor.putString("Dealer1Brand", dealerBrandTextField.getText().toString());
					editor.putString("Dealer1Name", dealerNameTextField.getText().toString());
					editor.putString("Dealer1Email1", dealerEmail1TextField.getText().toString());
					editor.putString("Dealer1Email2", dealerEmail2TextField.getText().toString());
					editor.putString("Dealer1Email3", dealerEmail3TextField.getText().toString());
					// apply updates the in-memory preferences at once and writes to disk in the
					// background, so the new values are readable immediately.
					editor.apply();
					// Replaces the OK listener from any earlier show; the radio label is updated
					// from the brand field only when the user presses OK, not when saving.
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dealer1RadBtn.setText(dealerBrandTextField.getText().toString());
						}
					});
					alertDialog.show();
				}
				else if(selectedDealer == 2)
				{
					editor.putString("Dealer2Brand", dealerBrandTextField.getText().toString());
					editor.putString("Dealer2Name", dealerNameTextField.getText().toString());
					editor.putString("Dealer2Email1", dealerEmail1TextField.getText().toString());
					editor.putString("Dealer2Email2", dealerEmail2TextField.getText().toString());
					editor.putString("Dealer2Email3", dealerEmail3TextField.getText().toString());
					editor.apply();
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dealer2RadBtn.setText(dealerBrandTextField.getText().toString());
						}
					});
					alertDialog.show();
				}
				else if(selectedDealer == 3)
				{
					editor.putString("Dealer3Brand", dealerBrandTextField.getText().toString());
					editor.putString("Dealer3Name", dealerNameTextField.getText().toString());
					editor.putString("Dealer3Email1", dealerEmail1TextField.getText().toString());
					editor.putString("Dealer3Email2", dealerEmail2TextField.getText().toString());
					editor.putString("Dealer3Email3", dealerEmail3TextField.getText().toString());
					editor.apply();
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dealer3RadBtn.setText(dealerBrandTextField.getText().toString());
						}
					});
					alertDialog.show();
				}
				else if(selectedDealer == 4)
				{
					editor.putString("Dealer4Brand", dealerBrandTextField.getText().toString());
					editor.putString("Dealer4Name", dealerNameTextField.getText().toString());
					editor.putString("Dealer4Email1", dealerEmail1TextField.getText().toString());
					editor.putString("Dealer4Email2", dealerEmail2TextField.getText().toString());
					editor.putString("Dealer4Email3", dealerEmail3TextField.getText().toString());
					editor.apply();
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dealer4RadBtn.setText(dealerBrandTextField.getText().toString());
						}
					});
					alertDialog.show();
				}
				else
				{
					// Reached while selectedDealer is 0, i.e. before any radio has been checked;
					// nothing is written.
					alertDialog.setTitle("Error");
					alertDialog.setMessage("No dealer position selected");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
				// Re-evaluated from what is now in the fields, so saving five non-empty values
				// makes the remove button appear.
				showRemoveBtn();
				hideRemoveBtn();
			}
		});

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Used by the slot branches to delete that slot's five keys; the else branch makes
				// no edits.
				SharedPreferences.Editor editor = sharedPreferences.edit();

				// The slot branches below show a separate dialog built with the builder, so this
				// shared dialog is only shown from the else branch, which retitles it first.
				alertDialog.setTitle("Success");
				alertDialog.setMessage("Dealer removed");

				// A new builder and dialog per click, so each removal gets its own confirmation
				// with its own Ok listener.
				AlertDialog.Builder builder = new AlertDialog.Builder(DealerActivity.this);

				if(selectedDealer == 1)
				{
					// With the keys gone, later reads fall back to their defaults: "" when the
					// slot is loaded here and "Unused" for the labels on the next onCreate.
					editor.remove("Dealer1Brand");
					editor.remove("Dealer1Name");
					editor.remove("Dealer1Email1");
					editor.remove("Dealer1Email2");
					editor.remove("Dealer1Email3");
					editor.apply();
					// Not cancelable, so the dialog can only close through Ok, which guarantees
					// the label reset, field clearing and button update in its listener run.
					builder.setTitle("Success")
							.setMessage("Dealer removed")
							.setCancelable(false)
							.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dealer1RadBtn.setText(R.string.unused);
									// Clearing all five fields makes the following hideRemoveBtn
									// call hide the button; selectedDealer and the checked radio
									// are left unchanged, so a later save writes to the same slot.
									clearTextFields();
									showRemoveBtn();
									hideRemoveBtn();
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else if(selectedDealer == 2)
				{
					editor.remove("Dealer2Brand");
					editor.remove("Dealer2Name");
					editor.remove("Dealer2Email1");
					editor.remove("Dealer2Email2");
					editor.remove("Dealer2Email3");
					editor.apply();
					builder.setTitle("Success")
							.setMessage("Dealer removed")
							.setCancelable(false)
							.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dealer2RadBtn.setText(R.string.unused);
									clearTextFields();
									showRemoveBtn();
									hideRemoveBtn();
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else if(selectedDealer == 3)
				{
					editor.remove("Dealer3Brand");
					editor.remove("Dealer3Name");
					editor.remove("Dealer3Email1");
					editor.remove("Dealer3Email2");
					editor.remove("Dealer3Email3");
					editor.apply();
					builder.setTitle("Success")
							.setMessage("Dealer removed")
							.setCancelable(false)
							.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dealer3RadBtn.setText(R.string.unused);
									clearTextFields();
									showRemoveBtn();
									hideRemoveBtn();
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else if(selectedDealer == 4)
				{
					editor.remove("Dealer4Brand");
					editor.remove("Dealer4Name");
					editor.remove("Dealer4Email1");
					editor.remove("Dealer4Email2");
					editor.remove("Dealer4Email3");
					editor.apply();
					builder.setTitle("Success")
							.setMessage("Dealer removed")
							.setCancelable(false)
							.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dealer4RadBtn.setText(R.string.unused);
									clearTextFields();
									showRemoveBtn();
									hideRemoveBtn();
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					// Selected slot is 0, so no keys are removed and only the error is shown.
					alertDialog.setTitle("Error");
					alertDialog.setMessage("No dealer selected");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					alertDialog.show();
				}
			}
		});
	}
	/**
	 * Uses the same menu resource as MainActivity, giving both screens the same three navigation
	 * items.
	 */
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

		// The three known items return true; any other id is passed to the superclass, whose
		// result is returned.
		if (id == R.id.action_settings) {
			Intent launchSettings = new Intent(this, SettingsActivity.class);
			startActivity(launchSettings);
		} else if (id == R.id.action_dealers) {			//Dealers button
			//Otherwise do nothing. We are already on this page.
		} else if (id == R.id.action_home) { 			//Home button
			Intent launchMain = new Intent(this, MainActivity.class);
			startActivity(launchMain);
		}
		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}


	//Reset the Text fields to be empty
	private void clearTextFields(){
		// Views are looked up again by id because the locals in onCreate are not visible outside
		// it; the ids match those used there.
		TextView dealerBrandTextField = (TextView) findViewById(R.id.brandTextField);
		TextView dealerNameTextField = (TextView) findViewById(R.id.dealershipTextField);
		TextView dealerEmail1TextField = (TextView) findViewById(R.id.email1TextField);
		TextView dealerEmail2TextField = (TextView) findViewById(R.id.email2TextField);
		TextView dealerEmail3TextField = (TextView) findViewById(R.id.email3TextField);

		dealerBrandTextField.setText("");
		dealerNameTextField.setText("");
		dealerEmail1TextField.setText("");
		dealerEmail2TextField.setText("");
		dealerEmail3TextField.setText("");
	}

	//Hides the remove button when all text fields are empty
	private void hideRemoveBtn(){
		// Unlike showRemoveBtn this only ever hides, so a button already hidden stays hidden
		// whatever the fields hold.
		Button removeButton = (Button) findViewById(R.id.removeButton);
		TextView dealerBrandTextField = (TextView) findViewById(R.id.brandTextField);
		TextView dealerNameTextField = (TextView) findViewById(R.id.dealershipTextField);
		TextView dealerEmail1TextField = (TextView) findViewById(R.id.email1TextField);
		TextView dealerEmail2TextField = (TextView) findViewById(R.id.email2TextField);
		TextView dealerEmail3TextField = (TextView) findViewById(R.id.email3TextField);

		// matches("") uses the empty regex, which matches only an empty string, so this condition
		// is the same as five equals("") checks.
		if(dealerBrandTextField.getText().toString().matches("") &&
				dealerNameTextField.getText().toString().matches("") &&
				dealerEmail1TextField.getText().toString().matches("") &&
				dealerEmail2TextField.getText().toString().matches("") &&
				dealerEmail3TextField.getText().toString().matches("")){
			removeButton.setVisibility(View.INVISIBLE);
		}

	}

	//Shows the remove button when all text fields are filled in
	private void showRemoveBtn(){
		// Only ever shows; for example a single empty email field leaves the button in whatever
		// state it was already in.
		Button removeButton = (Button) findViewById(R.id.removeButton);
		TextView dealerBrandTextField = (TextView) findViewById(R.id.brandTextField);
		TextView dealerNameTextField = (TextView) findViewById(R.id.dealershipTextField);
		TextView dealerEmail1TextField = (TextView) findViewById(R.id.email1TextField);
		TextView dealerEmail2TextField = (TextView) findViewById(R.id.email2TextField);
		TextView dealerEmail3TextField = (TextView) findViewById(R.id.email3TextField);

		if(!dealerBrandTextField.getText().toString().equals("") &&
				!dealerNameTextField.getText().toString().equals("") &&
				!dealerEmail1TextField.getText().toString().equals("") &&
				!dealerEmail2TextField.getText().toString().equals("") &&
				!dealerEmail3TextField.getText().toString().equals("")){
			removeButton.setVisibility(View.VISIBLE);
		}

	}
}
