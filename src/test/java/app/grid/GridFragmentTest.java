/*
 * Hosts one grid tab from SectionsPagerAdapter in a bare activity and checks that a tapped cell
 * reports its position together with the tab's own index, the pair the editor uses to find the
 * shown sticker.
 */
package app.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Fragment;
import android.widget.GridView;

import com.dalsarix.babypics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.frame.GridImages;
import app.frame.SectionsPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

    /**
     * Records the last (position, itemId) pair, so the test can read what the fragment sent to its
     * host activity.
     */
    public static class Host extends Activity implements GridItemClickListener {
        int[] clicked;

        @Override
        public void onGridItemClick(int position, int itemId) {
            clicked = new int[]{position, itemId};
        }
    }

    // The Easter tab's cell at position 2 shows sticker es3, the name the editor builds from (2, 17).
    @Test
    public void easterTabSendsPositionAndItemIdOfTheShownSticker() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The language is stored before the adapter is built, so the tab picks its sticker set for
        // English.
        host.getSharedPreferences("MY_PREFS_NAME", 0).edit().putString("setLanguage", "English").commit();
        Fragment tab = new SectionsPagerAdapter(host, host.getFragmentManager(), "English").getItem(17);
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        GridView grid = (GridView) tab.getView().findViewById(R.id.grid_picker);
        assertEquals("es3", host.getResources().getResourceEntryName(GridImages.easterGridImages[2]));
        // Only the position matters for the click handler here; the view is null and the id is 0.
        grid.performItemClick(null, 2, 0);
        assertArrayEquals(new int[]{2, 17}, host.clicked);
    }
}
