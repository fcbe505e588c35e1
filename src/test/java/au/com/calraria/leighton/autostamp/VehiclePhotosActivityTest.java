/*
 * Robolectric tests for the photos screen with real pixel rendering. setUp registers a fake media
 * provider, seeds permissions, stamp settings, dealer slot 2 and vehicle fields, and builds the
 * activity. takePhoto plays the camera app by writing a gray photo to the requested path and
 * returning RESULT_OK. The tests check stamping, listing, opening for drawing, permission
 * messages, the email intent, and that photos and pending results survive recreation.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehiclePhotosActivityTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AUTOSTAMP_PREF", 0);
    private ActivityController<VehiclePhotosActivity> controller;
    private VehiclePhotosActivity photos;

    // Stands in for Android's media provider, which Android asks to scan the camera's file:// output:
    // it answers with the URI of the scanned file
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The path argument is treated as a file path and handed back as a file URI under
         * EXTRA_STREAM; every other operation does nothing.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        // Registered before the activity is built, under the media store's authority.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Date and VIN lines are off, so the stamp has two lines, dealer and kms; slot 2 has only
        // addresses 1 and 3, to show an empty address being skipped.
        prefs.edit().putBoolean("CAMERA_PERMISSION", true).putBoolean("STORAGE_PERMISSION", true)
                .putBoolean("ShowDate", false).putBoolean("ShowVin", false)
                .putInt("Dealer", 2).putString("Dealer2Brand", "Ford").putString("Dealer2Name", "Ford Perth")
                .putString("Dealer2Email1", "a@ford.au").putString("Dealer2Email3", "c@ford.au")
                .putString("VIN", "1HGCM82633A004352").putString("KMS", "52000")
                .putBoolean("ServiceHistory", true).putString("InternalID", "ST-17").commit();
        controller = Robolectric.buildActivity(VehiclePhotosActivity.class).setup();
        photos = controller.get();
    }

    private static void writePhoto(String path, int color) throws Exception {
        // At 400 pixels wide the stamp text is about 13.3 pixels tall, with baselines near 16 and
        // 32.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        FileOutputStream out = new FileOutputStream(path);
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    /**
     * Gray's red channel is well under 200, so a red value above it picks out the white stamp
     * text.
     */
    private static boolean whiteInRows(Bitmap bitmap, int from, int to) {
        for (int y = from; y < to; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 200) {
                    return true;
                }
            }
        }
        return false;
    }

    // The camera app writes a gray photo where it is told to, and answers RESULT_OK
    private String takePhoto() throws Exception {
        photos.findViewById(R.id.takePhotoButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes wherever EXTRA_OUTPUT points, so the test writes its photo there.
        String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writePhoto(path, Color.GRAY);
        // receiveResult delivers to onActivityResult as the camera's answer would.
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return path;
    }

    @Test
    public void aPhotoIsStampedListedAndOpensForDrawing() throws Exception {
        String path = takePhoto();

        // Dealer and kms only: two lines at the top, nothing where a third would stand
        Bitmap stamped = BitmapFactory.decodeFile(path);
        // Rows 0 to 30 hold the two stamped lines; rows 40 to 80, where a third line's baseline
        // near 48 would fall, must be clear.
        assertTrue(whiteInRows(stamped, 0, 30));
        assertFalse(whiteInRows(stamped, 40, 80));

        LinearLayout photoLayout = (LinearLayout) photos.findViewById(R.id.photoLayout);
        assertEquals(1, photoLayout.getChildCount());
        ImageView thumbnail = (ImageView) photoLayout.getChildAt(0);
        thumbnail.performClick();
        ShadowActivity.IntentForResult drawing = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(DrawingActivity.class.getName(), drawing.intent.getComponent().getClassName());
        assertEquals(path, drawing.intent.getStringExtra("IMAGEPATH"));

        // Back from drawing, the thumbnail shows the drawn photo
        writePhoto(path, Color.RED);
        shadowOf(photos).receiveResult(drawing.intent, Activity.RESULT_CANCELED, new Intent());
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The thumbnail is decoded at a quarter size, 100x100, so 50,50 is its centre.
        assertTrue(Color.red(shown.getPixel(50, 50)) > 200);
    }

    @Test
    public void noPhotoIsListedWithoutThePermissionsOrACancelledCamera() {
        LinearLayout photoLayout = (LinearLayout) photos.findViewById(R.id.photoLayout);
        photos.findViewById(R.id.takePhotoButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        // A cancelled camera result lists nothing.
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(0, photoLayout.getChildCount());

        // Storage is checked after camera, so with only storage off its message shows; with both
        // off the camera message wins.
        prefs.edit().putBoolean("STORAGE_PERMISSION", false).commit();
        photos.findViewById(R.id.takePhotoButton).performClick();
        assertEquals("No STORAGE permission", ShadowToast.getTextOfLatestToast());
        prefs.edit().putBoolean("CAMERA_PERMISSION", false).commit();
        photos.findViewById(R.id.takePhotoButton).performClick();
        assertEquals("No CAMERA permission", ShadowToast.getTextOfLatestToast());
        // Neither blocked tap launched the camera; the earlier intent was already taken.
        assertNull(shadowOf(photos).getNextStartedActivityForResult());
    }

    @Test
    public void sendEmailsThePhotosToTheDealer() throws Exception {
        String path = takePhoto();
        photos.findViewById(R.id.sendButton).performClick();

        Intent chooser = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        // The empty second address is skipped, leaving two recipients in order.
        assertArrayEquals(new String[]{"a@ford.au", "c@ford.au"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("1HGCM82633A004352"));
        // The body includes VIN and kms even with ShowVin off, so the stamp settings do not affect
        // the email.
        assertEquals("Dealer: Ford Perth\nVIN: 1HGCM82633A004352\nKMS: 52000\nService history: yes\nInternal ID: ST-17",
                email.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> attachments = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attachments.size());
        assertEquals(path, attachments.get(0).getPath());
    }

    @Test
    public void photosAndPendingResultsOutliveARecreatedPage() throws Exception {
        String first = takePhoto();
        // The second shot's result is still pending when the page is recreated.
        photos.findViewById(R.id.takePhotoButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        String second = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writePhoto(second, Color.GRAY);
        // Recreation saves and restores state, so the new instance must stamp and list the second
        // photo from the restored path.
        photos = controller.recreate().get();
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        LinearLayout photoLayout = (LinearLayout) photos.findViewById(R.id.photoLayout);
        assertEquals(2, photoLayout.getChildCount());
        // Saved paths restore the thumbnails in their original order, with the pending shot
        // appended after them.
        assertEquals(first, photoLayout.getChildAt(0).getTag());
        assertEquals(second, photoLayout.getChildAt(1).getTag());

        photoLayout.getChildAt(1).performClick();
        ShadowActivity.IntentForResult drawing = shadowOf(photos).getNextStartedActivityForResult();
        writePhoto(second, Color.RED);
        // Recreated again while drawing is pending; the restored index 1 tells the result which
        // thumbnail to refresh.
        photos = controller.recreate().get();
        shadowOf(photos).receiveResult(drawing.intent, Activity.RESULT_OK, new Intent());
        ImageView drawn = (ImageView) ((LinearLayout) photos.findViewById(R.id.photoLayout)).getChildAt(1);
        assertTrue(Color.red(((BitmapDrawable) drawn.getDrawable()).getBitmap().getPixel(50, 50)) > 200);
    }
}
