/*
 * MediaLoader.deleteImage reports the outcome of a delete through these; the failure carries a
 * user-facing message.
 */
package media;

/** Tells the caller of MediaLoader.deleteImage how the delete ended. */
public interface PictureActionCallback {

    void onPictureDeleted();

    void onDeleteFailed(String error);
}
