package app.grid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsarix.babypics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.frame.GridImages;

/**
 * With NATIVE graphics mode, PNG encoding and pixel reads are real, so the colour read back proves
 * which bitmap the cell shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridImageAdapterTest {

    // A downloaded French sticker in the sticker folder is shown in place of the bundled drawable.
    @Test
    public void frenchCellShowsTheDownloadedStickerFile() throws Exception {
        // Puts a downloaded sticker file into the French sticker folder and checks that the easter
        // grid's first cell shows that file. The cell's image arrives some time after getView, so
        // the test polls.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(GridImages.getStorageDir(activity), "stickers/French");
        dir.mkdirs();
        Bitmap sticker = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // A solid colour that the bundled drawable is not expected to contain, so reading it back
        // can only mean the file was shown.
        sticker.eraseColor(0xFF123456);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "es1.png"))) {
            sticker.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Cell 0 of the easter grid corresponds to "es1", the file name written above; the null
        // parent and recycled view make the adapter inflate a fresh cell.
        View cell = new GridImageAdapter(activity, "easterGrid", "French").getView(0, null, null);
        activity.addContentView(cell, new ViewGroup.LayoutParams(64, 64));
        ImageView image = cell.findViewById(R.id.item_image);
        int shown = 0;
        // Polls up to 500 rounds of 20 ms (about 10 s), running the main looper each round so
        // posted image updates take effect, and stops as soon as the colour shows.
        for (int i = 0; i < 500 && shown != 0xFF123456; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
        }
        assertEquals(0xFF123456, shown);
    }
}
