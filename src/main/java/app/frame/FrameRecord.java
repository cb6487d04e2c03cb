/*
 * A plain mutable holder for one layer row, with no behaviour beyond getters and setters.
 * DatabaseHelper copies its fields to and from the layers table one column at a time. MaskView
 * keeps the SHAPE record behind each photo cell.
 */
package app.frame;

/**
 * One layer row of a design. type is "SHAPE" (a photo cell; path is its mask drawable name),
 * "IMAGE" (the photo of a cell; path is its PNG file) or "STICKER" (path is the sticker name or
 * file). key is the row's own id; id is the parent's id: the template's for SHAPE and STICKER rows,
 * the SHAPE row's key for an IMAGE row. zIndex is the stacking position among the stickers and
 * texts of a design. alpha is the opacity slider value (0 leaves the layer opaque); scale is a
 * percentage.
 */
public class FrameRecord {

    /**
     * Assigned by the database. insertRecord never writes it, so saving a loaded record adds a new
     * row with a new key.
     */
    private int key;
    /**
     * Template ids and SHAPE keys share this field, so type tells which table the number refers
     * to.
     */
    private int id;
    /**
     * type and path start as empty strings, not null.
     */
    private String type = "";
    private float x;
    private float y;
    private int width;
    private int height;
    private float rotation;
    private float rotationY;
    private String path = "";
    private int alpha;
    /**
     * Starts at 100, so a record never given a scale is stored at full size, as every seeded cell
     * is.
     */
    private int scale = 100;
    private int zIndex;
    private int leftMargin;
    private int topMargin;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
