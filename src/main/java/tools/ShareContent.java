/*
 * Holds the MIME types a share can declare; ShareHelper copies the chosen type's mimeType onto the
 * send intent.
 */
package tools;

/**
 * What a share carries.
 */
public class ShareContent {

    public enum MediaType {
        IMAGE("image/*");

        public final String mimeType;

        MediaType(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
