package loader;

/**
 * Base class for the editor's anonymous load listeners.
 */
public abstract class SimpleBitmapLoadListener implements BitmapLoadListener {
}
