/*
 * Plain holder of a frame's name, premium flag, and thumbnail and image paths, all public and set
 * by the constructor.
 */
package app.frame;

public class FrameInfo {
    public String name = null;
    public boolean premium = false;
    public String thumbPath = null, imagePath = null;

    public FrameInfo(String name, boolean premium, String thumbPath, String imagePath) {
        this.name = name;
        this.premium = premium;
        this.thumbPath = thumbPath;
        this.imagePath = imagePath;
    }
}
