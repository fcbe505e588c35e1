/*
 * A drawing surface that lays red freehand strokes over a photo stretched to fill the view.
 * Setting the image path and each size change rebuild canvasBitmap: a fresh bitmap the size of the
 * view, filled with the decoded photo, or with white when decoding gives null. While a finger
 * moves, touch events grow drawPath, and onDraw paints the bitmap with that path on top. On lift
 * the path is drawn into canvasBitmap and emptied, so finished strokes live only in the bitmap
 * until the next rebuild.
 */
package au.com.calraria.leighton.autostamp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {

    // The photo and every finished stroke
    public Bitmap canvasBitmap;

    /**
     * Draws straight into canvasBitmap, so whatever is drawn through it becomes part of the saved
     * image.
     */
    private Canvas drawCanvas;
    /**
     * Holds only the stroke in progress; it is emptied on every ACTION_UP.
     */
    private Path drawPath;
    private Paint drawPaint;
    private String backgroundImagePath;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundImagePath(String imagePath) {
        backgroundImagePath = imagePath;
        setupDrawing();
    }

    // Starts again from the photo alone, so that every stroke is undone
    public void setupDrawing() {
        drawPath = new Path();
        drawPaint = new Paint();
        drawPaint.setColor(Color.RED);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        // Before layout the size is 0, and Bitmap.createBitmap rejects a zero width or height, so
        // the bitmap is left for onSizeChanged to build once the view has a size.
        if (getWidth() > 0 && getHeight() > 0) {
            canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(canvasBitmap);
            Bitmap photo = BitmapFactory.decodeFile(backgroundImagePath);
            if (photo != null) {
                // The null source rect takes the whole photo and the destination is the whole
                // view, so the photo is stretched to the view's shape rather than cropped.
                drawCanvas.drawBitmap(photo, null, new Rect(0, 0, getWidth(), getHeight()), null);
            } else {
                drawCanvas.drawColor(Color.WHITE);
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setupDrawing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Finished strokes come from the bitmap; the live path is drawn after it so the stroke
        // being made shows on top.
        canvas.drawBitmap(canvasBitmap, 0, 0, null);
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawPath.lineTo(touchX, touchY);
                // Burning the path into the bitmap is what makes a stroke permanent; reset then
                // frees drawPath for the next ACTION_DOWN.
                drawCanvas.drawPath(drawPath, drawPaint);
                drawPath.reset();
                break;
            default:
                // Other actions are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
