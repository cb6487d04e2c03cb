/*
 * Builds an ACTION_SEND intent for one stream Uri and shows it in the system chooser; when no app
 * can take it, the exception goes to the reporter.
 */
package tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.frame.FirebaseReporter;

/**
 * Sends a saved picture to another app through the system chooser.
 */
public class ShareHelper {

    /**
     * The picture goes as the stream, with appName as subject and chooser title and text as the
     * message. isPremium changes nothing here: the caller has already built the text.
     */
    public static void shareImage(Activity activity, Uri uri, String appName, String text, boolean isPremium,
                                  ShareContent.MediaType type, FirebaseReporter reporter) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The read grant lets the receiving app open the Uri; a content Uri from a FileProvider
        // cannot be opened by the receiving app without it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, appName));
        } catch (ActivityNotFoundException e) {
            // The user sees no message here; the call simply returns after logging.
            reporter.logException(e, "No app to share with");
        }
    }
}
