/*
 * A screen that takes vehicle photos through the camera app, stamps text chosen in Settings onto
 * each one, lists them as thumbnails, opens any of them for drawing and emails them all with the
 * vehicle's details. The shared preferences file holds the permission flags, the chosen dealer
 * slot and the vehicle fields; the take-photo, stamp and send steps all read from it. A shot
 * follows one path: the button picks a file and keeps it in newPhotoPath, the camera writes to it,
 * and onActivityResult stamps that file and lists it. The list exists only as photoLayout's
 * children, each tagged with its file path. drawnPhotoView remembers which thumbnail opened the
 * drawing screen so that its result can refresh it; both fields are carried across recreation by
 * onSaveInstanceState.
 */
package au.com.calraria.leighton.autostamp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VehiclePhotosActivity extends AppCompatActivity {

    /**
     * The two request codes let onActivityResult tell a camera result from a drawing result.
     */
    private static final int TAKE_PHOTO_REQUEST = 1;
    private static final int DRAWING_REQUEST = 2;

    private SharedPreferences sharedPref;
    private LinearLayout photoLayout;
    /**
     * The camera's result does not carry the file path back, so the path is kept here, and saved
     * with the instance state, until the result arrives.
     */
    private String newPhotoPath;
    private ImageView drawnPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiclephotos);

        // The same preferences file the other screens write, so settings, dealer data and vehicle
        // fields entered there are read here.
        sharedPref = getSharedPreferences("AUTOSTAMP_PREF", Activity.MODE_PRIVATE);
        photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        Button takePhotoButton = (Button) findViewById(R.id.takePhotoButton);
        Button sendButton = (Button) findViewById(R.id.sendButton);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored flags are checked, not the live permission state; camera is
                // checked first, so with both flags off the camera message is shown.
                if (!sharedPref.getBoolean("CAMERA_PERMISSION", false)) {
                    Toast.makeText(VehiclePhotosActivity.this, "No CAMERA permission", Toast.LENGTH_SHORT).show();
                } else if (!sharedPref.getBoolean("STORAGE_PERMISSION", false)) {
                    Toast.makeText(VehiclePhotosActivity.this, "No STORAGE permission", Toast.LENGTH_SHORT).show();
                } else {
                    File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    picturesDir.mkdirs();
                    File photo = new File(picturesDir, "AutoStamp_" + System.currentTimeMillis() + ".jpg");
                    // Must be set before the camera starts, since onActivityResult stamps and
                    // lists whatever path is held here.
                    newPhotoPath = photo.getAbsolutePath();

                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full image to this file instead
                    // of returning a small bitmap in the result.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    startActivityForResult(camera, TAKE_PHOTO_REQUEST);
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preference keys are built as "Dealer" + slot + field, so slot 2 reads
                // Dealer2Email1 to Dealer2Email3 and Dealer2Name.
                int dealer = sharedPref.getInt("Dealer", 0);
                ArrayList<String> addresses = new ArrayList<>();
                // Up to three addresses; empty ones are skipped, so a slot with only Email1 and
                // Email3 set gives two recipients.
                for (int i = 1; i <= 3; i++) {
                    String address = sharedPref.getString("Dealer" + dealer + "Email" + i, "");
                    if (!address.isEmpty()) {
                        addresses.add(address);
                    }
                }
                String vin = sharedPref.getString("VIN", "");
                String text = "Dealer: " + sharedPref.getString("Dealer" + dealer + "Name", "")
                        + "\nVIN: " + vin
                        + "\nKMS: " + sharedPref.getString("KMS", "")
                        + "\nService history: " + (sharedPref.getBoolean("ServiceHistory", false) ? "yes" : "no")
                        + "\nInternal ID: " + sharedPref.getString("InternalID", "");

                ArrayList<Uri> attachments = new ArrayList<>();
                // Attachments follow the thumbnail order, read back from the view tags.
                for (String path : photoPaths()) {
                    attachments.add(Uri.fromFile(new File(path)));
                }

                Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
                email.setType("image/jpeg");
                email.putExtra(Intent.EXTRA_EMAIL, addresses.toArray(new String[addresses.size()]));
                email.putExtra(Intent.EXTRA_SUBJECT, "Vehicle photos: VIN " + vin);
                email.putExtra(Intent.EXTRA_TEXT, text);
                email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
                // The chooser asks each time which app should send the message.
                startActivity(Intent.createChooser(email, "Send photos"));
            }
        });

        // Back after Android recreated the page: list the photos again and await the pending results
        if (savedInstanceState != null) {
            // The path comes back first so that a camera result still pending is stamped and
            // listed by this new instance.
            newPhotoPath = savedInstanceState.getString("NEWPHOTOPATH");
            // Each thumbnail is decoded again from its file, so strokes saved before recreation
            // still show.
            for (String path : savedInstanceState.getStringArrayList("PHOTOS")) {
                addPhoto(path);
            }
            // The saved index is -1 when no thumbnail was tapped, and getChildAt returns null for
            // an index out of range, so drawnPhotoView stays null then.
            drawnPhotoView = (ImageView) photoLayout.getChildAt(savedInstanceState.getInt("DRAWNPHOTO"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("PHOTOS", photoPaths());
        outState.putString("NEWPHOTOPATH", newPhotoPath);
        // View objects do not outlive recreation, so the tapped thumbnail is saved as its child
        // index; indexOfChild gives -1 when drawnPhotoView is null.
        outState.putInt("DRAWNPHOTO", photoLayout.indexOfChild(drawnPhotoView));
    }

    // The listed photos' paths, kept as each thumbnail's tag
    private ArrayList<String> photoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < photoLayout.getChildCount(); i++) {
            // Each tag is the path set by addPhoto, so the list order is the order the photos were
            // taken.
            paths.add((String) photoLayout.getChildAt(i).getTag());
        }
        return paths;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera leaves the file, if any, unstamped and unlisted; the DRAWING_REQUEST
        // branch below does not check the result code, so any return from drawing refreshes the
        // thumbnail.
        if (requestCode == TAKE_PHOTO_REQUEST && resultCode == RESULT_OK) {
            stampPhoto(newPhotoPath);
            addPhoto(newPhotoPath);
        } else if (requestCode == DRAWING_REQUEST) {
            // Show the drawing on the thumbnail of the photo drawn on
            drawnPhotoView.setImageBitmap(thumbnail((String) drawnPhotoView.getTag()));
        }
    }

    // Draws the lines turned on in Settings onto the photo and saves it over the file
    private void stampPhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Canvas can only draw on a mutable bitmap, and decodeFile returns an immutable one unless
        // this is set.
        options.inMutable = true;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file is left as it is, but the caller still lists the path.
        if (photo == null) {
            return;
        }

        ArrayList<String> lines = new ArrayList<>();
        // Each Show flag defaults to true, so with nothing saved in Settings all four lines are
        // stamped.
        int dealer = sharedPref.getInt("Dealer", 0);
        if (sharedPref.getBoolean("ShowDate", true)) {
            // The date stamped is the date of stamping, taken when the camera result arrives.
            lines.add(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }
        if (sharedPref.getBoolean("ShowDealer", true)) {
            lines.add(sharedPref.getString("Dealer" + dealer + "Brand", "") + " "
                    + sharedPref.getString("Dealer" + dealer + "Name", ""));
        }
        if (sharedPref.getBoolean("ShowVin", true)) {
            lines.add("VIN: " + sharedPref.getString("VIN", ""));
        }
        if (sharedPref.getBoolean("ShowKms", true)) {
            lines.add("KMS: " + sharedPref.getString("KMS", ""));
        }

        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // Text height scales with the photo: a 3000-pixel-wide photo gets 100-pixel text, a
        // 400-pixel one about 13.3.
        paint.setTextSize(photo.getWidth() / 30f);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float y = 0;
        for (String line : lines) {
            // Each baseline is 1.2 text heights below the last, starting one step down so the
            // first line's glyphs stay inside the photo; at 13.3 pixels the baselines fall at
            // about 16, 32, 48 and 64.
            y += paint.getTextSize() * 1.2f;
            // The left margin is half a text height.
            canvas.drawText(line, paint.getTextSize() / 2, y, paint);
        }

        try {
            // The stamped image overwrites the camera's file at JPEG quality 100, so the original
            // is not kept.
            FileOutputStream out = new FileOutputStream(path);
            try {
                photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // The stream is closed even if compress throws.
                out.close();
            }
        } catch (IOException e) {
            // A failed write only shows a message; the caller still lists the photo.
            Toast.makeText(this, "Stamping the photo failed", Toast.LENGTH_SHORT).show();
        }
    }

    // Lists the photo as a thumbnail; a tap opens it for drawing
    private void addPhoto(String path) {
        ImageView photoView = new ImageView(this);
        // The tag is the only place the photo's path is kept; photoPaths, the click handler and
        // the drawing result all read it back from here.
        photoView.setTag(path);
        photoView.setImageBitmap(thumbnail(path));
        photoView.setAdjustViewBounds(true);
        photoView.setPadding(0, 8, 0, 8);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept so the drawing result can redraw this thumbnail once the photo file has
                // been drawn on.
                drawnPhotoView = (ImageView) v;
                Intent drawing = new Intent(VehiclePhotosActivity.this, DrawingActivity.class);
                drawing.putExtra("IMAGEPATH", (String) v.getTag());
                startActivityForResult(drawing, DRAWING_REQUEST);
            }
        });
        photoLayout.addView(photoView);
    }

    private Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000 photo
        // becomes 1000x750, a sixteenth of the pixels.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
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
            case R.id.action_settings:
                startActivity(new Intent(VehiclePhotosActivity.this, SettingsActivity.class));

                break;

            case R.id.action_dealers:
                startActivity(new Intent(VehiclePhotosActivity.this, DealerActivity.class));

                break;

            case R.id.action_home:
                startActivity(new Intent(VehiclePhotosActivity.this, MainActivity.class));

                break;

            default:
                // Items this screen does not handle go to the superclass, whose answer is
                // returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
