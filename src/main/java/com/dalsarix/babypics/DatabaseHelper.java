/*
 * Wraps one SQLite file whose three tables are linked only by parent numbers. A template row owns
 * its texts and its SHAPE and STICKER layers, and each SHAPE layer owns its IMAGE layers. Readers
 * walk cursors ordered by id and copy each column into FrameItem, FrameRecord or TextInfo; writers
 * copy the other way through ContentValues. The first database access creates the tables and seeds
 * the shipped designs. The migration queries find file paths still under the old DCIM layout, so
 * MainActivity can move the files and write each new path back by id.
 */
package com.dalsarix.babypics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.util.ArrayList;

import app.frame.FrameItem;
import app.frame.FrameRecord;
import app.frame.TextInfo;

/**
 * The app's database. templates holds FrameItem rows (description is the category: DEFAULT, FIRST
 * or USER; title is the thumbnail, a raw resource name or a file path), layers holds FrameRecord
 * rows (parent is FrameRecord.getId; z_index its getZIndex) and texts holds TextInfo rows (parent
 * is the template id; z_index its getTextSize).
 * One instance serves the app; close() only closes the connection, and the next call reopens it.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * A bare name, resolved inside the application's database folder.
     */
    private static final String DATABASE_NAME = "babypics.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * getInstance replaces it when a different application context asks, and reads it only under
     * its lock.
     */
    private static DatabaseHelper instance;

    /**
     * The application context, used to build the file path and to tell which application owns this
     * instance.
     */
    private final Context context;

    /**
     * A new application (as in each Robolectric test) gets a new helper, so the file always lies
     * in that application's database folder.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        // Going through the application context means the shared helper holds no activity, and
        // calls from any screen of one app compare equal.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from handing out the id of a deleted row again, so a removed
        // template's id never comes back for a new one.
        db.execSQL("CREATE TABLE templates (id INTEGER PRIMARY KEY AUTOINCREMENT, description TEXT, title TEXT,"
                + " path TEXT, url TEXT, thumbnail TEXT, color INTEGER, size INTEGER, count INTEGER,"
                + " position INTEGER, duration INTEGER, alpha INTEGER)");
        // parent holds a template id for SHAPE and STICKER rows and a layer id for IMAGE rows.
        // There is no foreign key, so every query also filters by type.
        db.execSQL("CREATE TABLE layers (id INTEGER PRIMARY KEY AUTOINCREMENT, parent INTEGER, type TEXT,"
                + " x REAL, y REAL, width INTEGER, height INTEGER, rotation REAL, rotation_y REAL, path TEXT,"
                + " alpha INTEGER, scale INTEGER, z_index INTEGER, left_margin INTEGER, top_margin INTEGER)");
        // Here parent is always a template id.
        db.execSQL("CREATE TABLE texts (id INTEGER PRIMARY KEY AUTOINCREMENT, parent INTEGER, z_index INTEGER,"
                + " x REAL, y REAL, width INTEGER, height INTEGER, text TEXT, font_name TEXT, text_color INTEGER,"
                + " text_alpha INTEGER, shadow_color INTEGER, shadow_progress INTEGER, bg_color INTEGER,"
                + " bg_drawable TEXT, bg_alpha INTEGER, rotation REAL, unlocked INTEGER)");
        // Seeding uses the db handed to onCreate, inside the transaction SQLiteOpenHelper opens
        // for it. Calling getWritableDatabase from here would throw, which is why the static
        // insert helpers exist.
        seed(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The full path of the database file, so that File.exists() can test it. */
    @Override
    public String getDatabaseName() {
        return context.getDatabasePath(DATABASE_NAME).getPath();
    }

    public void open() {
        // Opening once forces creation and seeding, so the first real read finds the tables
        // already filled.
        getWritableDatabase();
    }

    // :: Templates ::

    /** The templates of one category, oldest first (DEFAULT row 0 is the blank canvas). */
    public ArrayList<FrameItem> getFrames(String category) {
        ArrayList<FrameItem> items = new ArrayList<>();
        // Ordering by id gives insertion order. The cursor closes when the block ends, even on an
        // exception.
        try (Cursor c = getReadableDatabase().query("templates", null, "description = ?",
                new String[]{category}, null, null, "id")) {
            while (c.moveToNext()) {
                FrameItem item = new FrameItem();
                // index carries the row id, which callers later pass as parent to getItems,
                // getTextInfos and deleteFrame.
                item.setIndex(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                item.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                item.setThumbnail(c.getString(c.getColumnIndexOrThrow("thumbnail")));
                item.setColor(c.getInt(c.getColumnIndexOrThrow("color")));
                item.setSize(c.getInt(c.getColumnIndexOrThrow("size")));
                item.setCount(c.getInt(c.getColumnIndexOrThrow("count")));
                item.setPosition(c.getInt(c.getColumnIndexOrThrow("position")));
                item.setDuration(c.getInt(c.getColumnIndexOrThrow("duration")));
                item.setAlpha(c.getInt(c.getColumnIndexOrThrow("alpha")));
                items.add(item);
            }
        }
        return items;
    }

    public long insertItem(FrameItem item) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return insertItem(getWritableDatabase(), item);
    }

    /**
     * Static, so that seed can use it on the db being created.
     */
    private static long insertItem(SQLiteDatabase db, FrameItem item) {
        ContentValues v = new ContentValues();
        v.put("description", item.getDescription());
        v.put("title", item.getTitle());
        v.put("path", item.getPath());
        v.put("url", item.getUrl());
        v.put("thumbnail", item.getThumbnail());
        v.put("color", item.getColor());
        v.put("size", item.getSize());
        v.put("count", item.getCount());
        v.put("position", item.getPosition());
        v.put("duration", item.getDuration());
        v.put("alpha", item.getAlpha());
        return db.insert("templates", null, v);
    }

    /**
     * Deletes a template with its texts and its SHAPE and STICKER layers. The IMAGE rows under its
     * SHAPE rows stay: the caller reads them by the SHAPE keys it fetched first, deletes their
     * files and then each row with deleteItem.
     */
    public boolean deleteFrame(int id) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(id)};
        db.delete("texts", "parent = ?", args);
        // The type test keeps IMAGE rows out. Their parent is a SHAPE key, and a layer key can
        // equal this template id, so without the test photos of another design could be deleted.
        db.delete("layers", "parent = ? AND type != ?", new String[]{String.valueOf(id), "IMAGE"});
        // Texts and layers go first. An unknown id still runs those deletes, which find nothing,
        // and then returns false.
        return db.delete("templates", "id = ?", args) > 0;
    }

    // :: Layers ::

    /** The layers of one type under a parent (template id, or a SHAPE key for IMAGE), in saved order. */
    public ArrayList<FrameRecord> getItems(int parentId, String type) {
        ArrayList<FrameRecord> records = new ArrayList<>();
        // Both filters are needed, because template ids and SHAPE keys overlap as numbers in
        // parent.
        try (Cursor c = getReadableDatabase().query("layers", null, "parent = ? AND type = ?",
                new String[]{String.valueOf(parentId), type}, null, null, "id")) {
            while (c.moveToNext()) {
                FrameRecord r = new FrameRecord();
                // The row id becomes key and the parent column becomes id, following FrameRecord's
                // naming.
                r.setKey(c.getInt(c.getColumnIndexOrThrow("id")));
                r.setId(c.getInt(c.getColumnIndexOrThrow("parent")));
                r.setType(c.getString(c.getColumnIndexOrThrow("type")));
                r.setX(c.getFloat(c.getColumnIndexOrThrow("x")));
                r.setY(c.getFloat(c.getColumnIndexOrThrow("y")));
                r.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                r.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                r.setRotation(c.getFloat(c.getColumnIndexOrThrow("rotation")));
                r.setRotationY(c.getFloat(c.getColumnIndexOrThrow("rotation_y")));
                r.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                r.setAlpha(c.getInt(c.getColumnIndexOrThrow("alpha")));
                r.setScale(c.getInt(c.getColumnIndexOrThrow("scale")));
                r.setZIndex(c.getInt(c.getColumnIndexOrThrow("z_index")));
                r.setLeftMargin(c.getInt(c.getColumnIndexOrThrow("left_margin")));
                r.setTopMargin(c.getInt(c.getColumnIndexOrThrow("top_margin")));
                records.add(r);
            }
        }
        return records;
    }

    /** Inserts the record as a new row under record.getId() and returns the new row's key. */
    public long insertRecord(FrameRecord record) {
        // The record's key is never written, so saving a loaded record adds a copy. The result is
        // the new key, or -1.
        return insertRecord(getWritableDatabase(), record);
    }

    private static long insertRecord(SQLiteDatabase db, FrameRecord r) {
        ContentValues v = new ContentValues();
        v.put("parent", r.getId());
        v.put("type", r.getType());
        v.put("x", r.getX());
        v.put("y", r.getY());
        v.put("width", r.getWidth());
        v.put("height", r.getHeight());
        v.put("rotation", r.getRotation());
        v.put("rotation_y", r.getRotationY());
        v.put("path", r.getPath());
        v.put("alpha", r.getAlpha());
        v.put("scale", r.getScale());
        v.put("z_index", r.getZIndex());
        v.put("left_margin", r.getLeftMargin());
        v.put("top_margin", r.getTopMargin());
        return db.insert("layers", null, v);
    }

    /** Deletes the layer row with this key. */
    public void deleteItem(int key) {
        // Only this row goes; if it is a SHAPE row, its IMAGE rows stay behind.
        getWritableDatabase().delete("layers", "id = ?", new String[]{String.valueOf(key)});
    }

    // :: Texts ::

    /** The texts of a template, in saved order; getTextSize() gives each one's z-order. */
    public ArrayList<TextInfo> getTextInfos(int templateId) {
        ArrayList<TextInfo> infos = new ArrayList<>();
        // Rows come back in id order, the order in which they were inserted.
        try (Cursor c = getReadableDatabase().query("texts", null, "parent = ?",
                new String[]{String.valueOf(templateId)}, null, null, "id")) {
            while (c.moveToNext()) {
                TextInfo t = new TextInfo();
                t.setStep(c.getInt(c.getColumnIndexOrThrow("z_index")));
                t.setXPos(c.getFloat(c.getColumnIndexOrThrow("x")));
                t.setYPos(c.getFloat(c.getColumnIndexOrThrow("y")));
                t.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
                t.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
                t.setText(c.getString(c.getColumnIndexOrThrow("text")));
                t.setFontName(c.getString(c.getColumnIndexOrThrow("font_name")));
                t.setTextColor(c.getInt(c.getColumnIndexOrThrow("text_color")));
                t.setTextAlpha(c.getInt(c.getColumnIndexOrThrow("text_alpha")));
                t.setShadowColor(c.getInt(c.getColumnIndexOrThrow("shadow_color")));
                t.setShadowProgress(c.getInt(c.getColumnIndexOrThrow("shadow_progress")));
                t.setBgColor(c.getInt(c.getColumnIndexOrThrow("bg_color")));
                t.setBgDrawable(c.getString(c.getColumnIndexOrThrow("bg_drawable")));
                t.setBgAlpha(c.getInt(c.getColumnIndexOrThrow("bg_alpha")));
                t.setRotation(c.getFloat(c.getColumnIndexOrThrow("rotation")));
                t.setUnlocked(c.getInt(c.getColumnIndexOrThrow("unlocked")));
                infos.add(t);
            }
        }
        return infos;
    }

    /**
     * Saves a text under its template. The template id comes as its own argument, because TextInfo
     * has no field to spare for it: its height is the text box's height.
     */
    public long insertTextInfo(TextInfo t, long templateId) {
        ContentValues v = new ContentValues();
        v.put("parent", templateId);
        v.put("z_index", t.getTextSize());
        v.put("x", t.getXPos());
        v.put("y", t.getYPos());
        v.put("width", t.getWidth());
        v.put("height", t.getHeight());
        v.put("text", t.getText());
        v.put("font_name", t.getFontName());
        v.put("text_color", t.getTextColor());
        v.put("text_alpha", t.getTextAlpha());
        v.put("shadow_color", t.getShadowColor());
        v.put("shadow_progress", t.getShadowProgress());
        v.put("bg_color", t.getBgColor());
        v.put("bg_drawable", t.getBgDrawable());
        v.put("bg_alpha", t.getBgAlpha());
        v.put("rotation", t.getStrokeWidth());
        v.put("unlocked", t.getUnlocked());
        // Returns the new row id, or -1 on failure.
        return getWritableDatabase().insert("texts", null, v);
    }

    // :: Migration (MainActivity) ::

    /** Thumbnails of the shipped templates that still point into an old folder. */
    public ArrayList<MigrationItem> getMasterThumbs() {
        // Every category but USER counts as shipped, so DEFAULT and FIRST are searched together.
        return getOldPaths("templates", "title", "description != ?", "USER",
                MigrationItem.MigrationType.TEMPLATE_MASTER_THUMB);
    }

    /** Thumbnails and copied background photos of user designs that still point into an old folder. */
    public ArrayList<MigrationItem> getInfoThumbs() {
        // Two passes run over the USER rows, title first and then url. One template can therefore
        // appear twice with the same id, once for each column to update.
        ArrayList<MigrationItem> items = getOldPaths("templates", "title", "description = ?", "USER",
                MigrationItem.MigrationType.TEMPLATE_INFO_THUMB);
        items.addAll(getOldPaths("templates", "url", "description = ?", "USER",
                MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH));
        return items;
    }

    /** Layer files (photos, stickers) that still point into an old folder. */
    public ArrayList<MigrationItem> getStickers() {
        // SHAPE paths name drawables, not files, so only IMAGE and STICKER rows are searched.
        return getOldPaths("layers", "path", "type != ?", "SHAPE",
                MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH);
    }

    /**
     * Rows whose path has the old form that MainActivity.processItem moves: a file in a hidden
     * folder ("/.") or its renamed copy ("/1"), under DCIM, so the app's own folders are never taken.
     */
    private ArrayList<MigrationItem> getOldPaths(String table, String column, String where, String arg,
                                                 MigrationItem.MigrationType type) {
        ArrayList<MigrationItem> items = new ArrayList<>();
        // Placeholders bind in order: the category or type, the hidden-folder pattern, the copy
        // pattern, then the DCIM prefix. With DCIM at D, D/.x/a.png matches, while D/x/a.png fails
        // the middle pair.
        try (Cursor c = getReadableDatabase().query(table, new String[]{"id", column},
                where + " AND (" + column + " LIKE ? OR " + column + " LIKE ?) AND " + column + " LIKE ?",
                new String[]{arg, "%/.%", "%/1%",
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/%"}, null, null, "id")) {
            while (c.moveToNext()) {
                // The projection is id then the path column, so index 1 is the path and index 0
                // the id.
                items.add(new MigrationItem(c.getString(1), c.getInt(0), type));
            }
        }
        return items;
    }

    /**
     * The three wrappers tie a migration type to its column: thumbnails in title, copied photos in
     * url, layer files in path.
     */
    public boolean updateTemplateThumbPath(String path, int id) {
        return updatePath("templates", "title", path, id);
    }

    public boolean updateTemplateTempPath(String path, int id) {
        return updatePath("templates", "url", path, id);
    }

    public boolean updateStickerPath(String path, int id) {
        return updatePath("layers", "path", path, id);
    }

    private boolean updatePath(String table, String column, String path, int id) {
        ContentValues v = new ContentValues();
        v.put(column, path);
        // True only when exactly one row changed; an unknown id gives false.
        return getWritableDatabase().update(table, v, "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    // :: Seed ::

    /**
     * The shipped designs: 1000x1000, a colour background and square photo cells. DEFAULT row 0 is
     * the blank canvas, which the editor opens empty.
     */
    private static void seed(SQLiteDatabase db) {
        // Inserted first, so the blank canvas heads the DEFAULT list; it has no cells.
        addTemplate(db, "DEFAULT", "template_blank", 0xFFFFFFFF);
        addTemplate(db, "DEFAULT", "template_default_1", 0xFFF8BBD0, 150, 150, 700);
        // Two 420-wide squares sit side by side at y 290, spanning x 60 to 480 and 520 to 940.
        // That leaves 60 at each edge and 40 between them.
        addTemplate(db, "DEFAULT", "template_default_2", 0xFFBBDEFB, 60, 290, 420, 520, 290, 420);
        addTemplate(db, "FIRST", "template_first_1", 0xFFFFE082, 100, 100, 800);
        // Two 460-wide squares are stacked at x 270, spanning y 40 to 500 and 520 to 980.
        addTemplate(db, "FIRST", "template_first_2", 0xFFC8E6C9, 270, 40, 460, 270, 520, 460);
    }

    /** cells holds x, y and side of each cell in turn. */
    private static void addTemplate(SQLiteDatabase db, String category, String thumb, int color, int... cells) {
        FrameItem item = new FrameItem();
        item.setDescription(category);
        item.setTitle(thumb);
        // COLOR marks a colour background whose value goes in url as a decimal int. An opaque
        // colour has its top bit set, so 0xFFFFFFFF is stored as "-1".
        item.setThumbnail("COLOR");
        item.setUrl(String.valueOf(color));
        item.setCount(1000);
        item.setPosition(1000);
        item.setDuration(10);
        // The new id becomes every cell's parent, narrowed to int as FrameRecord ids are.
        int id = (int) insertItem(db, item);
        // cells is read three values at a time, so its length must be a multiple of three; one or
        // two trailing values would throw.
        for (int i = 0; i < cells.length; i += 3) {
            FrameRecord cell = new FrameRecord();
            cell.setId(id);
            cell.setType("SHAPE");
            cell.setPath("shape_square");
            cell.setX(cells[i]);
            cell.setY(cells[i + 1]);
            cell.setWidth(cells[i + 2]);
            // One side value gives both width and height, so every seeded cell is square.
            cell.setHeight(cells[i + 2]);
            // zIndex numbers the cells 0, 1, ... in the order given.
            cell.setZIndex(i / 3);
            insertRecord(db, cell);
        }
    }
}
