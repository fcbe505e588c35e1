/*
 * Shows a DrawView over a background image whose path arrives in the "IMAGEPATH" intent extra, and
 * on save writes the view's canvasBitmap back to that same path as a JPEG before closing. The undo
 * button calls setupDrawing on the view, and the save button ends the activity whether or not the
 * write succeeded.
 */
package au.com.calraria.leighton.autostamp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawingActivity extends AppCompatActivity{


    private String imagePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // Stays empty when the intent carries no extras; otherwise it takes the IMAGEPATH extra.
        imagePath = "";
        if(b != null){
            imagePath = b.getString("IMAGEPATH");
        }

        setContentView(R.layout.activity_drawing);
        final DrawView drawView = (DrawView)findViewById(R.id.drawing);
        // The view gets the path before it is drawn, and the same path is reused as the save
        // target below.
        drawView.setBackgroundImagePath(imagePath);

        Button btnUndo = (Button)findViewById(R.id.btnUndo);
        Button btnSave = (Button)findViewById(R.id.btnSave);

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.setupDrawing();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The canvasBitmap field is read directly from the view at click time, so the
                    // current strokes are what gets written.
                    Bitmap selectedBitmap = drawView.canvasBitmap;
                    File file = new File(imagePath);
                    // createNewFile returns false if the file exists; the stream opened next
                    // truncates and overwrites it either way.
                    file.createNewFile();
                    FileOutputStream fOut = new FileOutputStream(file);
                    try {
                        // Quality 100 is the highest JPEG setting; the finally block closes the
                        // stream even if compression throws.
                        selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    } finally {
                        fOut.close();
                    }
                }
                catch (IOException e){
                    //Saving failed; close the screen anyway
                }
                // Runs after success or a caught IOException, so a failed save still closes the
                // screen.
                finish();
            }
        });

    }


}
