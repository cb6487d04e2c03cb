/*
 * Lets the user sample a colour from the static snapshotBitmap and hands it back to the caller as
 * an activity result. onCreate shows the picture and seeds the swatch from the incoming color
 * extra. The touch listener turns each touch into a bitmap pixel and passes its colour to
 * setColor, which keeps the color field and the swatch in step. The OK listener sends that field
 * back. snapshotBitmap must be set before launch, because touches are ignored while it is null.
 */
package com.dalsarix.babypics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks a colour from a picture. The editor puts its canvas in snapshotBitmap and starts this
 * with the extras way (what the colour is for), visiPosition (the sticker it is for) and color
 * (the current colour). Touching the picture takes the colour of the touched pixel; OK returns
 * color, way and position (the visiPosition it got). Back returns RESULT_CANCELED.
 */
public class PickColorImageActivity extends AppCompatActivity {

    /** The picture to pick from; set before this activity starts. */
    public static Bitmap snapshotBitmap;

    /**
     * The colour OK will return; it changes only through setColor, so the swatch always shows it.
     */
    private int color;
    private View swatch;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_color_image);

        final ImageView image = findViewById(R.id.pick_image);
        // swatch must be found before the setColor call below, because that call paints it.
        swatch = findViewById(R.id.pick_swatch);
        image.setImageBitmap(snapshotBitmap);
        setColor(getIntent().getIntExtra("color", Color.WHITE));

        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = image.getDrawable();
                if (snapshotBitmap == null || drawable == null) {
                    // Returning false leaves the gesture unconsumed, so no further events of it
                    // arrive here.
                    return false;
                }
                // view point -> drawable point -> bitmap pixel
                float[] point = {event.getX() - image.getPaddingLeft(), event.getY() - image.getPaddingTop()};
                Matrix inverse = new Matrix();
                image.getImageMatrix().invert(inverse);
                // Inverting the image matrix undoes the ImageView's scale type, which gives a
                // point in the drawable's own coordinates.
                inverse.mapPoints(point);
                // The drawable's intrinsic size can differ from the bitmap's pixel size, so the
                // point is rescaled. With a bitmap 1080 pixels wide shown by a drawable 540 wide,
                // drawable x 100 gives pixel 200.
                int x = (int) (point[0] * snapshotBitmap.getWidth() / drawable.getIntrinsicWidth());
                int y = (int) (point[1] * snapshotBitmap.getHeight() / drawable.getIntrinsicHeight());
                // Touches on the padding, or on the empty area around a fitted picture, map
                // outside the bitmap and are skipped, so the last colour stays.
                if (x >= 0 && y >= 0 && x < snapshotBitmap.getWidth() && y < snapshotBitmap.getHeight()) {
                    setColor(snapshotBitmap.getPixel(x, y));
                }
                // Consuming the down event keeps the move events coming, so dragging a finger
                // updates the colour continuously.
                return true;
            }
        });

        findViewById(R.id.pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("color", color);
                data.putExtra("way", getIntent().getStringExtra("way"));
                // The sticker position comes back under a different key than it arrived under; it
                // is 0 when the caller sent none.
                data.putExtra("position", getIntent().getIntExtra("visiPosition", 0));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void setColor(int color) {
        this.color = color;
        swatch.setBackgroundColor(color);
    }
}
