/*
 * Maps the two permission needs, reading images and using the camera, onto platform permission
 * names, and checks, requests and explains them. permissionsFor is the one place that picks the
 * names, so hasPermission, shouldShowRationale and requestPermission always agree. The caller owns
 * the ActivityResultLauncher and gets the grant result through it, and showRationale either asks
 * again through that launcher or sends the user to the app's settings page.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions for reading images and for the camera.
 */
public class PermissionHelper {

    public enum PermissionType {IMAGE, CAMERA}

    /**
     * On API 33 (TIRAMISU) and up, images need READ_MEDIA_IMAGES; below that,
     * READ_EXTERNAL_STORAGE; the camera always needs CAMERA. Package-private, so same-package code
     * can read the same names.
     */
    static String[] permissionsFor(PermissionType type) {
        if (type == PermissionType.CAMERA) {
            return new String[]{Manifest.permission.CAMERA};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public static boolean hasPermission(Context context, PermissionType type) {
        // Every listed permission must be granted; the first missing one gives false.
        for (String permission : permissionsFor(type)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any listed permission needs an explanation. The platform answers false both
     * before the first request and after the user chose not to be asked again, so false alone does
     * not tell those two cases apart.
     */
    public static boolean shouldShowRationale(Activity activity, PermissionType type) {
        for (String permission : permissionsFor(type)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermission(ActivityResultLauncher<String[]> launcher, PermissionType type) {
        // Only starts the system request; the outcome arrives later in the callback the caller
        // registered with this launcher.
        launcher.launch(permissionsFor(type));
    }

    /**
     * Explains why the permission is needed, under the caller's title. While {@code canAskAgain}
     * is true, OK asks for the permission again; after the user has answered once, OK opens the
     * app's settings instead.
     */
    public static void showRationale(final Activity activity, String title, final boolean canAskAgain,
                                     final PermissionType type, final ActivityResultLauncher<String[]> launcher) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(type == PermissionType.CAMERA ? com.dalsarix.babypics.R.string.permission_rationale_camera
                        : com.dalsarix.babypics.R.string.permission_rationale_image)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (canAskAgain) {
                        requestPermission(launcher, type);
                    } else {
                        // The "package" Uri built from this app's package name opens this app's
                        // details page, where the user can grant the permission by hand.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
