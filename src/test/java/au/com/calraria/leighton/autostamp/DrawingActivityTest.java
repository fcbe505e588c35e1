/*
 * Tests the drawing screen with real pixel rendering. setUp writes a 100x100 gray JPEG to the
 * cache directory and opens the screen with that path under IMAGEPATH, then drawStroke sends a
 * horizontal stroke at y 50 from x 20 to 180. One test saves and reads the file back; the other
 * undoes and reads canvasBitmap.
 */
package au.com.calraria.leighton.autostamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode renders into bitmaps for real, so getPixel sees the drawn stroke.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingActivityTest {

    private File photo;
    private DrawingActivity drawing;
    private DrawView drawView;

    @Before
    public void setUp() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap gray = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.GRAY);
        FileOutputStream out = new FileOutputStream(photo);
        gray.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class);
        intent.putExtra("IMAGEPATH", photo.getAbsolutePath());
        drawing = Robolectric.buildActivity(DrawingActivity.class, intent).setup().get();
        drawView = (DrawView) drawing.findViewById(R.id.drawing);
    }

    private void drawStroke() {
        // Coordinates are view pixels; with a stroke width of 10, rows 45 to 55 around x 100 are
        // covered.
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 50, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, 50, 0));
    }

    @Test
    public void aStrokeIsSavedOverThePhoto() {
        drawStroke();
        drawing.findViewById(R.id.btnSave).performClick();

        Bitmap saved = BitmapFactory.decodeFile(photo.getAbsolutePath());
        // The saved file has the view's width, not the photo's 100 pixels, since it is written
        // from the view-sized bitmap.
        assertEquals(drawView.getWidth(), saved.getWidth());
        int pixel = saved.getPixel(100, 50);
        // High red with low green shows the red stroke survived JPEG compression.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void undoLeavesThePhotoAlone() {
        drawStroke();
        drawing.findViewById(R.id.btnUndo).performClick();

        // Undo rebuilds the bitmap from the photo alone, so the stroke's pixel is gray again; the
        // tolerance of 8 allows for JPEG error, and equal red and green confirm a gray.
        int pixel = drawView.canvasBitmap.getPixel(100, 50);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(Color.GRAY)) < 8);
        assertEquals(Color.red(pixel), Color.green(pixel));
    }
}
