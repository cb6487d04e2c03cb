/*
 * Builds a bordered copy of the photo shared through PhotoEditor.currentBitmap. onCreate keeps the
 * photo as originalBitmap and draws a first preview from the slider's starting value. Each slider
 * change calls showBorder, which always starts again from originalBitmap so borders never stack,
 * and stores the newest result in borderedBitmap. Done publishes borderedBitmap through the shared
 * field.
 */
package com.dalsarix.babypics.edit_image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.frame.CrashLogger;

import com.dalsarix.babypics.R;

/**
 * Puts a white border around PhotoEditor.currentBitmap; the slider sets its width. Done writes
 * the bordered photo back to that field, Back leaves it unchanged.
 */
public class BorderActivity extends AppCompatActivity {

    /**
     * Never changed after onCreate; every preview is rebuilt from it.
     */
    private Bitmap originalBitmap;
    /**
     * The last bordered bitmap that was created; Done stores this one.
     */
    private Bitmap borderedBitmap;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border);

        originalBitmap = PhotoEditor.currentBitmap;
        if (originalBitmap == null) {
            // Without a photo there is nothing to edit; the return stops the setup below, which
            // would use the missing bitmap.
            finish();
            return;
        }
        // Gives Done a value even if the first showBorder fails.
        borderedBitmap = originalBitmap;

        imageView = (ImageView) findViewById(R.id.border_image);
        SeekBar widthSeekBar = (SeekBar) findViewById(R.id.border_width_seekbar);
        Button doneButton = (Button) findViewById(R.id.border_done_button);
        TextView titleView = (TextView) findViewById(R.id.border_title);

        titleView.setTypeface(Typeface.createFromAsset(getAssets(), "PICOWA_.TTF"));
        doneButton.setTypeface(Typeface.createFromAsset(getAssets(), "Aspergit.otf"), Typeface.BOLD);

        showBorder(widthSeekBar.getProgress());

        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showBorder(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.border_back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // PhotoEditor shows currentBitmap again in onResume
                PhotoEditor.currentBitmap = borderedBitmap;
                finish();
            }
        });
    }

    /** Each slider step adds half a percent of the photo's shorter side on every edge. */
    private void showBorder(int progress) {
        try {
            // Integer arithmetic: for a 1000x800 photo at progress 10, the border is 800*10/200 =
            // 40 px per edge, which gives 1080x880. At progress 0 the copy is the photo's own
            // size.
            int width = Math.min(originalBitmap.getWidth(), originalBitmap.getHeight()) * progress / 200;
            borderedBitmap = Bitmap.createBitmap(originalBitmap.getWidth() + 2 * width,
                    originalBitmap.getHeight() + 2 * width, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(borderedBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(originalBitmap, width, width, null);
            imageView.setImageBitmap(borderedBitmap);
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
        }
    }
}
