/*
 * Checks DatabaseHelper by saving one user design before every test, then reading it back,
 * deleting it or rewriting its thumbnail path. The rows form a tree. The design's row id is the
 * parent id of its SHAPE cells, its sticker and its text. Each cell's own key is in turn the
 * parent id of that cell's IMAGE row. Every test starts from this single USER design, with the
 * DEFAULT frames still present beside it.
 */
package com.dalsarix.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.TextInfo;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private DatabaseHelper db;
    private int id;

    /** A user design as the editor saves it: template, two cells, a photo, a sticker and a text. */
    @Before
    public void saveDesign() {
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        FrameItem item = new FrameItem();
        item.setDescription("USER");
        item.setTitle(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM) + "/.design/raw1-1.png");
        // The returned row id becomes the design's id, and every layer below links to it through
        // the record's id field.
        id = (int) db.insertItem(item);
        for (int i = 0; i < 2; i++) {
            long cell = db.insertRecord(record(id, "SHAPE", "shape_square", 0));
            // Only the second cell gets a photo, and it hangs off that cell's key, not the design
            // id. So the first cell must read back with no IMAGE rows.
            if (i == 1) {
                db.insertRecord(record((int) cell, "IMAGE", "/data/photo.png", 1));
            }
        }
        db.insertRecord(record(id, "STICKER", "p_3", 2));
        TextInfo text = new TextInfo();
        text.setText("Hello");
        text.setHeight(80);
        text.setStep(1);
        db.insertTextInfo(text, id);
        db.close();
    }

    /**
     * Builds a layer row whose id field holds the parent's id, not its own. The row's own key is
     * assigned on insert and read back through getKey.
     */
    private static FrameRecord record(int parent, String type, String path, int z) {
        FrameRecord r = new FrameRecord();
        r.setId(parent);
        r.setType(type);
        r.setPath(path);
        r.setZIndex(z);
        return r;
    }

    @Test
    public void savedDesignReadsBackWithItsLayers() {
        List<FrameItem> user = db.getFrames("USER");
        assertEquals(1, user.size());
        assertEquals(id, user.get(0).getIndex());
        List<FrameRecord> cells = db.getItems(id, "SHAPE");
        assertEquals(2, cells.size());
        assertTrue(db.getItems(cells.get(0).getKey(), "IMAGE").isEmpty());
        assertEquals("/data/photo.png", db.getItems(cells.get(1).getKey(), "IMAGE").get(0).getPath());
        FrameRecord sticker = db.getItems(id, "STICKER").get(0);
        assertEquals("p_3", sticker.getPath());
        assertEquals(2, sticker.getZIndex());
        TextInfo text = db.getTextInfos(id).get(0);
        assertEquals("Hello", text.getText());
        assertEquals(80, text.getHeight());
        assertEquals(1, text.getTextSize());
        // The three DEFAULT frames are counted to show that the saved USER design is not mixed
        // into that category.
        assertEquals(3, db.getFrames("DEFAULT").size());
    }

    /** The sequence UserFramesFragment runs: cells first, then the frame, then each cell's photo. */
    @Test
    public void deletingDesignRemovesItsRows() {
        // The cells are read before deleteFrame so their keys are still known afterwards. The
        // photos are parented on those keys rather than the design id, so the loop removes them
        // one by one.
        List<FrameRecord> cells = db.getItems(id, "SHAPE");
        assertTrue(db.deleteFrame(id));
        for (FrameRecord cell : cells) {
            for (FrameRecord photo : db.getItems(cell.getKey(), "IMAGE")) {
                db.deleteItem(photo.getKey());
            }
        }
        assertTrue(db.getFrames("USER").isEmpty());
        assertTrue(db.getItems(id, "SHAPE").isEmpty());
        assertTrue(db.getItems(id, "STICKER").isEmpty());
        assertTrue(db.getTextInfos(id).isEmpty());
        assertTrue(db.getItems(cells.get(1).getKey(), "IMAGE").isEmpty());
    }

    @Test
    public void migrationRewritesOldThumbnailPath() {
        assertTrue(new File(db.getDatabaseName()).exists());
        // The design's title points into the public DCIM .design folder. getInfoThumbs reports
        // exactly that row as a template thumbnail, and once updateTemplateThumbPath has rewritten
        // the title, the same query comes back empty.
        List<MigrationItem> old = db.getInfoThumbs();
        assertEquals(1, old.size());
        assertEquals(MigrationItem.MigrationType.TEMPLATE_INFO_THUMB, old.get(0).getType());
        assertTrue(db.updateTemplateThumbPath("/new/design/raw1-1.png", old.get(0).getId()));
        assertEquals("/new/design/raw1-1.png", db.getFrames("USER").get(0).getTitle());
        assertTrue(db.getInfoThumbs().isEmpty());
    }
}
