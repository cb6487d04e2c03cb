/*
 * Holds the settings of one frame or media item as independent fields with plain getters and
 * setters, with no validation, side effects or links between fields.
 */
package app.frame;

public class FrameItem {

    /**
     * String fields start empty, so getters return "" rather than null until a setter stores
     * something else; setters store null as given.
     */
    private String path = "";
    private String title = "";
    private String description = "";
    private String url = "";
    private String thumbnail = "";
    /**
     * Numeric fields start at 0 and take any int, including negatives.
     */
    private int index = 0;
    private int count = 0;
    private int color = 0;
    private int position = 0;
    private int duration = 0;
    private int size = 0;
    private int alpha = 0;


    public String getThumbnail() {
        return thumbnail;
    }

    public int getColor() {
        return color;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * alpha is stored exactly as given, with no clamping to 0–255.
     */
    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

}
