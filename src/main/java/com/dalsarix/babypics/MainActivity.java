/*
 * Runs the main screen: a two-page pager of picture fragments kept in step with a tab bar, a
 * banner ad area, a premium link and an exit dialog. On start it moves picture and sticker files
 * into app storage. onCreate sets up the window and views and calls init, which either opens the
 * database once behind a progress dialog or builds the pager directly, then starts the file moves.
 * Sticker folders are copied first by StickerCopyTask, whose completion calls checkMigrationState,
 * which may start MigrationTask to copy each file listed in the database and rewrite its stored
 * path. Both steps need the image permission; when it is missing, permissionLauncher asks for it
 * and onPermissionsResult starts the sticker step again.
 */
package com.dalsarix.babypics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ads.AdPlacement;
import ads.BannerController;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.GridImages;
import app.frame.PageTransformer;
import com.dalsarix.babypics.MigrationResult;
import app.frame.MyPicturesFragment;
import app.frame.TabbedPicturesFragment;
import app.frame.ViewPagerScroller;
import util.DisplayUtils;
import util.PermissionHelper;
import tabs.TabItem;
import tabs.TabSelectionListener;

import it.neokree.materialtabs.MaterialTabHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements TabSelectionListener {


    private MaterialTabHost tabHost;
    private ViewPager viewPager;
    /**
     * Mirrors the isDataReStored preference read in onCreate; while false, init runs the one-time
     * database open before the pager is built, and the background thread there sets it to true.
     */
    private boolean dataRestored = false;
    MainPagerAdapter pagerAdapter;

    /**
     * Set by MainPagerAdapter.getItem when the pager creates the fragment, and null until then;
     * onActivityResult forwards results to tabbedPicturesFragment only once it exists.
     */
    private MyPicturesFragment myPicturesFragment = null;
    private TabbedPicturesFragment tabbedPicturesFragment = null;
    /**
     * Activity-private preferences from getPreferences, holding only the isDataReStored flag. They
     * are a different file from the MY_PREFS_NAME preferences used by StickerCopyTask.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Typeface thinFont, titleFont;

    /**
     * Replaces ViewPager's private mScroller field through reflection with a ViewPagerScroller, so
     * page changes animate with that scroller. It reads viewPager, so it must run after onCreate
     * has found the view. If the field lookup or assignment fails, the exception is logged and the
     * pager keeps its default scroller.
     */
    private void replaceScroller() {
        try {

            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            ViewPagerScroller newScroller = new ViewPagerScroller(viewPager.getContext());
            scroller.set(viewPager, newScroller);
        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");

        }
    }

    /**
     * Attached to actionLinkText, whose label onCreate sets from the same hasActiveSubscription
     * test. Subscribed users are sent to subscription management; everyone else gets the store URL
     * from the googleplay_url string opened with ACTION_VIEW.
     */
    View.OnClickListener storeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (app != null && app.adManager.hasActiveSubscription()) {
                app.adManager.openSubscriptionManagement(MainActivity.this);
            } else {
                String url = getResources().getString(com.dalsarix.babypics.R.string.googleplay_url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }

        }

    };

    /**
     * Opens PremiumActivity with showRewardVideoDialog set to false, under request code 1025;
     * onActivityResult matches that code to drop the banner once the app reports premium.
     */
    View.OnClickListener premiumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
            intent.putExtra("showRewardVideoDialog", false);
            startActivityForResult(intent, 1025);
        }

    };

    /**
     * Decides whether MigrationTask is needed. It is needed only when the database file exists and
     * at least one master thumb, info thumb or sticker row was returned. If the rows exist but the
     * image permission is missing, the permission request goes through permissionLauncher, and a
     * grant restarts the chain from StickerCopyTask. Without rows or without the file, it goes
     * straight to the idle layout.
     */
    private void checkMigrationState() {
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        String dbFilesPath = db.getDatabaseName();

        File databaseFile = new File(dbFilesPath);
        Log.i("dbFilePath", dbFilesPath + " exists " + databaseFile.exists());
        if (databaseFile.exists()) {
            ArrayList<MigrationItem> masterImageThumbs = db.getMasterThumbs();
            ArrayList<MigrationItem> infoImageThumbs = db.getInfoThumbs();
            ArrayList<MigrationItem> stickers = db.getStickers();

            // Example: 3 master thumbs, 2 info thumbs and 0 stickers give 5, so migration is
            // attempted; only a total of 0 takes the no-data path.
            int totalPaths = masterImageThumbs.size() + infoImageThumbs.size() + stickers.size();
            if (totalPaths > 0) {

                // Three permission outcomes: already granted runs the migration now; a rationale
                // case shows an explanation that carries permissionPending and the launcher;
                // otherwise the system request is launched directly.
                if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
                    new MigrationTask().execute();
                } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.showRationale(this, getResources().getString(com.dalsarix.babypics.R.string.appName), permissionPending, PermissionHelper.PermissionType.IMAGE, permissionLauncher);
                } else {
                    PermissionHelper.requestPermission(permissionLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            } else {
                // Idle state, shared with the branch below and with the end of MigrationTask: the
                // no-data and content layouts are shown and the progress text is hidden.
                noDataLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

            }

        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the file existed and File.delete succeeded; a missing path returns
     * false without a broadcast. Exceptions are printed and also give false.
     */
    private boolean deleteFileAndScan(String file) {
        boolean success = false;
        try {
            File fileToDelete = new File(file);
            if (fileToDelete.exists()) {
                success = fileToDelete.delete();
                // Sent after the delete so the media scanner re-checks the path and the deleted
                // file stops being listed by media apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileToDelete)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Builds the plain-text folder report that goes into the migration error email. It walks the
     * top level of the public DCIM folder and reports only entries whose full path contains "Baby
     * Pics". Any Exception or Error ends the walk and appends its message to what was gathered so
     * far.
     */
    private String buildDebugReport() {
        StringBuilder debugInfo = new StringBuilder();
        try {
            File photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File[] files = photoDir.listFiles();
            if (files != null) {
                for (File file : files
                ) {
                    Log.i("file1", "" + file.getAbsolutePath());
                    String mPath = file.getAbsolutePath();
                    // The match is on the whole absolute path and is case-sensitive, so a DCIM
                    // entry named "baby pics" is skipped.
                    if (!mPath.contains("Baby Pics")) {
                        continue;
                    }
                    File mFile = new File(mPath);
                    if (mFile.isDirectory()) {


                        // A directory with a readable .data subfolder is reported by that
                        // subfolder's item count instead of its own. When listFiles returns null,
                        // readability is reported in place of a count.
                        File mDataDir = new File(mPath + File.separator + ".data");
                        if (mDataDir.exists() && mDataDir.isDirectory()) {
                            File[] mFiles = mDataDir.listFiles();
                            if (mFiles != null) {
                                debugInfo.append(mDataDir.getAbsolutePath() + " No. of Items " + mFiles.length + "\n");
                            } else {
                                debugInfo.append(mDataDir.getAbsolutePath() + " File Readable " + mDataDir.canRead() + "\n");
                            }
                        } else {
                            File[] mFiles = mFile.listFiles();
                            if (mFiles != null) {
                                debugInfo.append(mPath + " No. of Items " + mFiles.length + "\n");
                            } else {
                                debugInfo.append(mPath + " File Readable " + mFile.canRead() + "\n");
                            }

                        }
                    } else {
                        debugInfo.append(mPath + " File Readable " + mFile.canRead() + "\n");
                    }


                }
            }


        } catch (Exception | Error e) {
            e.printStackTrace();
            debugInfo.append(" Error " + e.getMessage());

        }

        return debugInfo.toString();
    }

    /**
     * Maps pager positions to fragments: 0 is TabbedPicturesFragment and 1 is MyPicturesFragment,
     * matching the order in which onCreate adds the tabs. FragmentPagerAdapter calls getItem only
     * when no fragment for that position is held by the fragment manager, so the activity fields
     * point to the instance most recently created.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {

            if (pos == 1) {
                myPicturesFragment = new MyPicturesFragment();
                return myPicturesFragment;
            } else if (pos == 0) {
                tabbedPicturesFragment = new TabbedPicturesFragment();
                return tabbedPicturesFragment;
            }

            // Never reached while getCount returns 2, since the pager asks only for positions 0
            // and 1.
            return null;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return DisplayUtils.styledText(MainActivity.this, thinFont, R.string.designText);
            } else if (position == 1) {
                return DisplayUtils.styledText(MainActivity.this, thinFont, R.string.myPhotosTitle);
            }
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    private TextView progressText;
    private RelativeLayout noDataLayout, premiumLayout, contentLayout;
    private TextView actionLinkText, versionText, premiumStatusText;


    private BabyPicsApplication app = null;
    /**
     * Static, so the decoded bitmap is held by the class rather than by one activity instance, and
     * stays set after this activity is destroyed.
     */
    public static Bitmap bannerBitmap;
    /**
     * Null when the application is not a BabyPicsApplication, or after onActivityResult or
     * onResume removed it for a premium user; every lifecycle call below checks for null first.
     */
    private BannerController bannerAd = null;

    /**
     * Builds the adapter and links the pager to the tabs in one direction: page swipes select the
     * matching tab here, and tab taps move the pager in onTabSelected. init calls it either
     * directly or from the progress dialog's dismiss listener, so it runs on the main thread once
     * the database open has finished.
     */
    private void setupPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                tabHost.setSelectedNavigationItem(position);

            }
        });

        // The first argument tells ViewPager to draw pages in reverse order while the
        // PageTransformer runs; replaceScroller must follow setAdapter's setup here because it
        // edits the same pager instance.
        viewPager.setPageTransformer(true, new PageTransformer());
        replaceScroller();
        try {

            // Decode failures, including an OutOfMemoryError, are caught and logged; bannerBitmap
            // then keeps its previous value, which may be null.
            bannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_home_pic);

        } catch (Exception | Error e) {
            CrashLogger.logException(e, "Exception");
            e.printStackTrace();
        }
    }


    /**
     * Called when permissions have been granted or denied.
     */
    private void onPermissionsResult(Map<String, Boolean> result) {
        // A grant starts StickerCopyTask rather than MigrationTask; its completion calls
        // checkMigrationState, so both steps run again in order. A denial starts nothing, and the
        // layouts stay as the caller left them. permissionPending is cleared in either case.
        if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
            new StickerCopyTask().execute();
        }
        permissionPending = false;
    }

    /**
     * Copies the French, Spanish and Portuguese sticker folders off the main thread, showing only
     * the progress text while it runs. It then hands over to checkMigrationState on the main
     * thread.
     */
    public class StickerCopyTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Uses the MY_PREFS_NAME file, not the activity preferences, so the one-time flag here
            // is independent of isDataReStored.
            SharedPreferences ePrefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();

            boolean isPrefsUpdated = ePrefs.getBoolean("isUpdatedPref", false);

            // Once isUpdatedPref is true, later runs copy nothing and go straight to
            // checkMigrationState.
            if (!isPrefsUpdated) {
                copyStickerSet("French", prefsEditor);
                copyStickerSet("Spanish", prefsEditor);
                copyStickerSet("Portuguese", prefsEditor);
                // Set after the three sets regardless of their outcome, because copyStickerSet
                // catches its own errors and reports nothing back.
                prefsEditor.putBoolean("isUpdatedPref", true);
                prefsEditor.commit();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String message) {

            onCopyFinished(message);
        }

        protected void onCopyFinished(String message) {
            checkMigrationState();
        }
    }

    /**
     * Copies every file listed in the database into app storage and rewrites its stored path,
     * reporting progress as a percentage on progressText. It ends with a summary on the main
     * thread. The original files are deleted only when every item reports success.
     */
    public class MigrationTask extends AsyncTask<String, Void, ArrayList<MigrationResult>> {


        @Override
        protected void onPreExecute() {
            noDataLayout.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<MigrationResult> doInBackground(String... params) {

            ArrayList<MigrationResult> migrationResults = new ArrayList<>();
            try {
                DatabaseHelper database = DatabaseHelper.getInstance(MainActivity.this);
                ArrayList<MigrationItem> masterImageThumbs = database.getMasterThumbs();
                ArrayList<MigrationItem> infoImageThumbs = database.getInfoThumbs();
                ArrayList<MigrationItem> stickers = database.getStickers();

                // Each finished item adds 100 / total percent. Example: with 4 items the
                // multiplier is 25, so the text shows 25, 50, 75 and 100.
                int totalPaths = masterImageThumbs.size() + infoImageThumbs.size() + stickers.size();
                float percentMultiplier = 100.0f;
                if (totalPaths > 0) {
                    percentMultiplier = 100.0f / totalPaths;
                }

                // An empty set yields a single successful result, so onMigrationFinished shows no
                // error dialog.
                if (totalPaths == 0) {
                    migrationResults.add(new MigrationResult("", true, getString(R.string.no_data_available), ""));
                    return migrationResults;
                }
                // Items are processed masters first, then info thumbs, then stickers, which is
                // also the order of the results list.
                ArrayList<MigrationItem> allPaths = new ArrayList<>();
                allPaths.addAll(masterImageThumbs);
                allPaths.addAll(infoImageThumbs);
                allPaths.addAll(stickers);
                int countIndex = 0;
                int successfulItems = 0;
                for (MigrationItem migrationItem : allPaths) {

                    MigrationResult result = processItem(migrationItem);
                    countIndex++;
                    // countIndex is raised before the multiply, so the last item shows exactly 100
                    // when the division is exact. Example: 3 items give a multiplier of 33.33, so
                    // the text shows 33, 66 and 99 after truncation.
                    final int percent = (int) ((countIndex) * percentMultiplier);

                    // doInBackground runs off the main thread, so the text update must be posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.format("%s.. " + percent + "%%", getResources().getString(R.string.loading)));
                        }
                    });
                    if (result.migrateSuccessful) successfulItems = successfulItems + 1;
                    migrationResults.add(result);
                }
                // Deletion is all or nothing: one failure keeps every original. Only the part of
                // each stored path before the first ":" names the file.
                if (successfulItems == allPaths.size()) {
                    for (MigrationItem item : allPaths) {
                        deleteFileAndScan(item.getPath().split(":")[0]);
                    }
                }
                database.close();
                return migrationResults;
            } catch (Error | Exception e) {
                CrashLogger.logException(e, "Exception");
                e.printStackTrace();
                migrationResults.add(new MigrationResult("", false, e.getMessage(), ""));
                return migrationResults;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<MigrationResult> migrationResults) {
            onMigrationFinished(migrationResults);
        }

        /**
         * Counts successes and failures, and keeps the detail of only the first failure of each of
         * the four migration types. Example: 10 failed stickers add one sticker line. The error
         * dialog appears only when at least one failure was counted, and the layouts return to the
         * idle state in every case.
         */
        protected void onMigrationFinished(ArrayList<MigrationResult> migrationResults) {

            StringBuilder errorDetails = new StringBuilder();
            int successfulPaths = 0;
            int failedPaths = 0;
            boolean masterImageThumbAdded = false, infoImageThumbAdded = false, tempPathAdded = false, stickerAdded = false;
            for (MigrationResult migrationResult : migrationResults
            ) {
                if (migrationResult.migrateSuccessful) {
                    successfulPaths++;
                } else {
                    failedPaths++;
                    if (migrationResult.type.equals(MigrationItem.MigrationType.TEMPLATE_MASTER_THUMB.name()) && !masterImageThumbAdded) {
                        errorDetails.append("\n");
                        errorDetails.append(" DataPath ").append(migrationResult.dataPath).append(" MigrateSuccessful ").append(migrationResult.migrateSuccessful)
                                .append(" Message ").append(migrationResult.message).append(" Type ").append(migrationResult.type);
                        masterImageThumbAdded = true;
                    } else if (migrationResult.type.equals(MigrationItem.MigrationType.TEMPLATE_INFO_THUMB.name()) && !infoImageThumbAdded) {
                        errorDetails.append("\n");
                        errorDetails.append(" DataPath ").append(migrationResult.dataPath).append(" MigrateSuccessful ").append(migrationResult.migrateSuccessful)
                                .append(" Message ").append(migrationResult.message).append(" Type ").append(migrationResult.type);
                        infoImageThumbAdded = true;
                    } else if (migrationResult.type.equals(MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH.name()) && !tempPathAdded) {
                        errorDetails.append("\n");
                        errorDetails.append(" DataPath ").append(migrationResult.dataPath).append(" MigrateSuccessful ").append(migrationResult.migrateSuccessful)
                                .append(" Message ").append(migrationResult.message).append(" Type ").append(migrationResult.type);
                        tempPathAdded = true;
                    } else if (migrationResult.type.equals(MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH.name()) && !stickerAdded) {
                        errorDetails.append("\n");
                        errorDetails.append(" DataPath ").append(migrationResult.dataPath).append(" MigrateSuccessful ").append(migrationResult.migrateSuccessful)
                                .append(" Message ").append(migrationResult.message).append(" Type ").append(migrationResult.type);
                        stickerAdded = true;
                    }


                }
            }

            // The email text joins the counts, the per-type details and a fresh buildDebugReport,
            // separated by blank lines.
            if (failedPaths > 0) {
                String debugInfoMessage = buildDebugReport();
                String errorMessage = "Files Migrating Successful =  " + successfulPaths + " Files Migrating UnSuccessful " + failedPaths + errorDetails.toString() + "\n\n" + debugInfoMessage;
                showErrorDialog(getResources().getString(R.string.errorTitle), getResources().getString(R.string.appDidNotWellUpgrade),
                        getResources().getString(R.string.errorTitle), errorMessage);
            }

            noDataLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);

        }
    }

    /**
     * Shows a titled message with two buttons. OK only closes the dialog. Contact support also
     * opens an email to the supportEmail address whose body is subject, errorMessage and device
     * details from DisplayUtils.buildAppInfo.
     */
    private void showErrorDialog(String title, String message, String subject, String errorMessage) {
        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exit_dialog);


        TextView header = dialog.findViewById(com.dalsarix.babypics.R.id.exit_title);
        header.setTypeface(thinFont);
        header.setText(title);

        TextView msg = dialog.findViewById(com.dalsarix.babypics.R.id.exit_msg);
        msg.setTypeface(thinFont);
        msg.setText(message);


        Button okButton = dialog.findViewById(com.dalsarix.babypics.R.id.okBtn);
        okButton.setTypeface(thinFont);
        okButton.setText(MainActivity.this.getResources().getString(com.dalsarix.babypics.R.string.okText));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button contactSupportButton = dialog.findViewById(com.dalsarix.babypics.R.id.contactSupportBtn);
        contactSupportButton.setTypeface(thinFont);
        contactSupportButton.setText(MainActivity.this.getResources().getString(com.dalsarix.babypics.R.string.contactSupportText));
        contactSupportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                String[] emails = new String[1];
                emails[0] = MainActivity.this.getResources().getString(com.dalsarix.babypics.R.string.supportEmail);
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
                intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.appName) + " V2.8 23");
                intent.putExtra(Intent.EXTRA_TEXT,
                        subject + "\n\n" + errorMessage + "\n\n" +
                                MainActivity.this.getResources().getString(R.string.deviceInfoHeading) + "\n"
                                + DisplayUtils.buildAppInfo(MainActivity.this));
                // With no email app installed, startActivity throws ActivityNotFoundException; it
                // is logged and the dialog is already dismissed.
                try {
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    CrashLogger.logException(e, "Exception");
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies one file into the app's external Pictures folder and points its database row at the
     * copy. Success in the returned result means the row update succeeded, not just the copy.
     * Folder-creation failures are thrown, caught below and returned as a failed result carrying
     * the exception message.
     */
    private MigrationResult migrateFile(File file, MigrationItem migrationItem) {
        // Info thumbs go to "design", temp paths and stickers to "data", and master thumbs to ""
        // so they land directly in the Pictures folder.
        String subDirectory = migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_THUMB ? "design"
                : migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH
                || migrationItem.getType() == MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH ? "data" : "";
        try {
            File picturesDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File outputDirectory = new File(picturesDirectory, subDirectory);
            if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
                throw new RuntimeException(getResources().getString(R.string.errorCreateDirs));
            }
            File outputFile = new File(outputDirectory.getPath() + File.separator + file.getName());
            // An existing file with the same name is reused and overwritten by copyFile, so two
            // sources with one name end in a single copy.
            if (!outputFile.exists() && !outputFile.createNewFile()) {
                return new MigrationResult(file.getAbsolutePath(), false,
                        getResources().getString(R.string.failedToCreateNew) + " " + outputFile.getAbsolutePath(), migrationItem.getType().name());
            }
            if (copyFile(file, outputFile)) {
                String newPath = outputFile.getAbsolutePath();
                DatabaseHelper db = DatabaseHelper.getInstance(this);
                boolean updated;
                // Thumb rows store the bare new path, while temp-path and sticker rows keep their
                // ":"-separated suffixes.
                if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_THUMB || migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_MASTER_THUMB) {
                    updated = db.updateTemplateThumbPath(newPath, migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH) {
                    // keep the extra ":"-separated parts of the stored path
                    String[] pathParts = migrationItem.getPath().split(":");
                    // Example: a stored path "/p/.x/a.png:5:7" splits into three parts, so the
                    // loop turns "/out/data/a.png" into "/out/data/a.png:5:7".
                    for (int i = 1; i < pathParts.length; i++) {
                        newPath = String.format("%s:%s", newPath, pathParts[i]);
                    }
                    updated = db.updateTemplateTempPath(newPath, migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH) {
                    String[] pathParts = migrationItem.getPath().split(":");
                    for (int i = 1; i < pathParts.length; i++) {
                        newPath = String.format("%s:%s", newPath, pathParts[i]);
                    }
                    updated = db.updateStickerPath(newPath, migrationItem.getId());
                } else {
                    updated = false;
                }
                db.close();
                // The message is chosen by the update result; the numeric arguments are string
                // resource ids passed to getString.
                String resultMessage = updated ? getResources().getString(2131755192)
                        : getResources().getString(2131755193) + " " + newPath;
                return new MigrationResult(file.getAbsolutePath(), updated, resultMessage, migrationItem.getType().name());
            }
            // Reached only when copyFile returned false; the message names both the source and the
            // target path.
            return new MigrationResult(file.getAbsolutePath(), false,
                    getResources().getString(2131755513) + "\n" + getResources().getString(2131755234) + " "
                            + file.getAbsolutePath() + "\n" + getResources().getString(2131755396) + " "
                            + outputFile.getAbsolutePath(), migrationItem.getType().name());
        } catch (Exception | Error e) {
            e.printStackTrace();
            return new MigrationResult(file.getAbsolutePath(), false, e.getMessage(), migrationItem.getType().name());
        }
    }

    /**
     * Copies src to dst in 1024-byte chunks, creating or truncating dst. Returns false when either
     * stream fails to open or any read or write throws; a dst that failed midway is left partly
     * written. Both streams close through try-with-resources.
     */
    public static boolean copyFile(final File src, final File dst) {
        try (InputStream inStream = new FileInputStream(src)) {
            try (OutputStream outStream = new FileOutputStream(dst)) {
                final byte[] buffer = new byte[1024];
                int read;
                while ((read = inStream.read(buffer)) > 0) {
                    outStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Picks the handling from markers in the file part of the stored path, that is, the part
     * before the first ":". A path containing "/." is either cleared when the file is gone,
     * rewritten to "/1" when it is unreadable, or migrated. A path containing "/1" is migrated
     * after existence and read checks. A path with neither marker returns a failed result.
     */
    public MigrationResult processItem(MigrationItem migrationItem) {
        String[] pathParts = migrationItem.getPath().split(":");
        boolean updated = false;
        String path = pathParts[0];
        File file = new File(path);
        MigrationResult result;
        if (path.contains("/.")) {
            if (!file.exists()) {
                // the file is gone, so the stored path is cleared
                DatabaseHelper db = DatabaseHelper.getInstance(this);
                if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_THUMB || migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_MASTER_THUMB) {
                    updated = db.updateTemplateThumbPath("", migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH) {
                    updated = db.updateTemplateTempPath("", migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH) {
                    updated = db.updateStickerPath("", migrationItem.getId());
                }
                db.close();
                Resources resources = getResources();
                String status = updated ? resources.getString(2131755192) : resources.getString(2131755193);
                // Reported as successful even when the row update failed, so a missing file does
                // not stop MigrationTask from deleting the other originals.
                return new MigrationResult(file.getAbsolutePath(), true, status + " " + getResources().getString(2131755190),
                        migrationItem.getType().name());
            }
            // Rewrites every "/." to "/1" in the stored path and reports the item as failed.
            // Example: "/d/.Baby Pics/a.png:3" is stored as "/d/1Baby Pics/a.png:3" for temp-path
            // and sticker rows; thumb rows get no suffix.
            if (!file.canRead()) {
                String newPath = path.replace("/.", "/1");
                DatabaseHelper db = DatabaseHelper.getInstance(this);
                boolean pathUpdated;
                if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_THUMB || migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_MASTER_THUMB) {
                    pathUpdated = db.updateTemplateThumbPath(newPath, migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.TEMPLATE_INFO_TEMP_PATH) {
                    for (int i = 1; i < pathParts.length; i++) {
                        newPath = String.format("%s:%s", newPath, pathParts[i]);
                    }
                    pathUpdated = db.updateTemplateTempPath(newPath, migrationItem.getId());
                } else if (migrationItem.getType() == MigrationItem.MigrationType.COMPONENT_INFO_STICKER_PATH) {
                    for (int i = 1; i < pathParts.length; i++) {
                        newPath = String.format("%s:%s", newPath, pathParts[i]);
                    }
                    pathUpdated = db.updateStickerPath(newPath, migrationItem.getId());
                } else {
                    pathUpdated = false;
                }
                db.close();
                String status = (pathUpdated ? getResources().getString(2131755192) : getResources().getString(2131755193))
                        + " " + getResources().getString(2131755400) + " " + newPath;
                return new MigrationResult(migrationItem.getPath(), false,
                        status + " " + getResources().getString(2131755189) + " " + file.getAbsolutePath(),
                        migrationItem.getType().name());
            }
            // A path that also contains "/1" goes on to the check below, and that result replaces
            // this one.
            result = migrateFile(file, migrationItem);
        } else {
            result = null;
        }
        // Here a missing or unreadable file is reported as failed with its path, unlike the "/."
        // branch, which clears a missing path.
        if (path.contains("/1")) {
            if (!file.exists()) {
                return new MigrationResult(file.getAbsolutePath(), false,
                        getResources().getString(2131755190) + " " + file.getAbsolutePath(), migrationItem.getType().name());
            }
            if (!file.canRead()) {
                return new MigrationResult(file.getAbsolutePath(), false,
                        getResources().getString(2131755189) + " " + file.getAbsolutePath(), migrationItem.getType().name());
            }
            result = migrateFile(file, migrationItem);
        }
        return result == null
                ? new MigrationResult(file.getAbsolutePath(), false,
                getResources().getString(2131755191) + " " + file.getAbsolutePath(), migrationItem.getType().name())
                : result;
    }


    /**
     * Forwards every result to the design fragment first, when it exists. Then request 1025 from
     * the premium screen, with RESULT_OK and a premium app, marks ads as removed and drops the
     * banner, so onResume finds no banner to resume.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabbedPicturesFragment != null) {
            tabbedPicturesFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            if ((requestCode == 1025)) {
                if (app != null && app.isPremium()) {
                    app.adManager.setAdsRemoved(app.isPremium());

                    if (bannerAd != null) {
                        bannerAd.remove();
                        bannerAd = null;
                    }

                }
            }
        }


    }

    /**
     * pagerAdapter is null until setupPager has run (the first-run restore builds it when its
     * dialog closes), so there is nothing to refresh yet and init does not run a second time.
     */
    private void refreshPager() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Does not call super, so back always opens the exit dialog instead of closing the activity.
     */
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Window features and flags must be set before setContentView. The insets listener is attached
     * only on the edge-to-edge path, and init runs last because its branches show or hide views
     * that are looked up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(MainActivity.this, R.color.blockedBackground));
        // From API 35 the window is drawn edge to edge and padded from insets.
        // Lower levels use a full-screen window without a title instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.blockedBackground));
            WindowInsetsControllerCompat insetsController =
                    new WindowInsetsControllerCompat(window, window.getDecorView());
            insetsController.setAppearanceLightStatusBars(true); // dark icons
            insetsController.setAppearanceLightNavigationBars(true); // dark icons
        } else {
            // requestWindowFeature must run before setContentView below, or the framework throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.activity_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View layout = findViewById(R.id.app_container_layout);
            // Starting padding of 24dp top and 16dp bottom; onApplyInsets replaces it once real
            // system bar sizes arrive.
            layout.setPadding(0, DisplayUtils.dpToPx(this, 24.0f), 0, DisplayUtils.dpToPx(this, 16.0f));

            ViewCompat.setOnApplyWindowInsetsListener(layout, this::onApplyInsets);
            // Request insets immediately
            ViewCompat.requestApplyInsets(layout);

            // Fallback: check after delay if insets never applied
            layout.postDelayed(() -> {
                // One second after layout, an event is logged if onApplyInsets has not yet run;
                // nothing else changes.
                if (!insetsApplied) {
                    new FirebaseReporter().logEvent(this, "insets_listener_not_called");
                }
            }, 1000);
        }
        // When the application is another class, app stays null, so no banner or ads are set up
        // and every premium check reads as not premium.
        if (getApplication() instanceof BabyPicsApplication) {
            app = (BabyPicsApplication) getApplication();
        }


        if (app != null) {
            // The placement comes from the app's ad config, falling back to 0 when the key is
            // absent.
            int adPlacement = app.adConfig.getInt(AdPlacement.MAIN_ACTIVITY_TOP_BANNER, 0);
            bannerAd = app.adManager.createBanner(findViewById(com.dalsarix.babypics.R.id.adViewContainer), adPlacement, true);
            // Non-premium users get ads prepared; premium users get ads marked as removed, though
            // the banner created just above is only removed later in onResume.
            if (!app.isPremium()) {
                app.adManager.prepareAds(this);
            } else {
                app.adManager.setAdsRemoved(true);
            }
        }


        // Both fonts load from assets; thinFont is used by tab labels, dialogs and progress text,
        // and titleFont only by the exit dialog header.
        thinFont = Typeface.createFromAsset(getAssets(), "Aileron-Thin.otf");
        titleFont = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        progressText = findViewById(R.id.progress_text);
        noDataLayout = findViewById(R.id.no_data_layout);
        actionLinkText = findViewById(R.id.action_link_text);
        versionText = findViewById(R.id.version_text);
        premiumStatusText = findViewById(R.id.premium_status_text);
        premiumLayout = findViewById(R.id.premium_layout);
        contentLayout = findViewById(R.id.content_layout);

        progressText.setTypeface(thinFont);
        actionLinkText.setPaintFlags(actionLinkText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //adds underline
        versionText.setText(String.format("V %s", "2.8"));

        prefs = getPreferences(MODE_PRIVATE);

        // Read before init so it can choose between the one-time database open and building the
        // pager directly.
        dataRestored = prefs.getBoolean("isDataReStored", false);


        tabHost = findViewById(R.id.materialTabHost);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(0);

        TabItem designTabItem = new TabItem(this, false);
        TabItem myPhotosTabItem = new TabItem(this, false);
        // Tabs are added in pager order, design first and my photos second, so the tab position
        // passed to onTabSelected matches the page index.
        tabHost.a(designTabItem.setText(DisplayUtils.styledText(this, thinFont, R.string.designText)).setTabListener(this));
        tabHost.a(myPhotosTabItem.setText(DisplayUtils.styledText(this, thinFont, R.string.myPhotosTitle)).setTabListener(this));
        // Restyles both tab labels through a reflected TabItem field. If the lookup or cast fails,
        // the exception is logged and the tabs keep the text set above.
        try {
            Field titleField = TabItem.class.getDeclaredField("f");
            titleField.setAccessible(true);
            ((TextView) titleField.get(designTabItem)).setText(getResources().getString(R.string.designText));
            ((TextView) titleField.get(myPhotosTabItem)).setText(getResources().getString(R.string.myPhotosTitle));
            ((TextView) titleField.get(designTabItem)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) titleField.get(myPhotosTabItem)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ((TextView) titleField.get(designTabItem)).setTypeface(thinFont, Typeface.BOLD);
            ((TextView) titleField.get(myPhotosTabItem)).setTypeface(thinFont, Typeface.BOLD);
        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");
            e.printStackTrace();
        }
        // Must follow the view lookups, because every branch of init ends up touching progressText
        // and the layouts.
        init();
        if (app != null && app.adManager.hasActiveSubscription()) {
            actionLinkText.setText(getResources().getString(R.string.manageSubscription));
        } else {
            actionLinkText.setText(getResources().getString(R.string.removeAds));
        }
        actionLinkText.setOnClickListener(storeClickListener);
        premiumLayout.setOnClickListener(premiumClickListener);


    }


    /**
     * Builds the pager, then picks the file step. If the .Baby Pics Stickers folder exists in
     * DCIM, the sticker copy runs first, subject to the image permission; otherwise
     * checkMigrationState runs at once. The file step starts without waiting for the database-open
     * thread below.
     */
    private void init() {

        if (!dataRestored) {
            // Not cancelable, so the user cannot reach the pager before the database open finishes
            // and the dismiss listener builds it.
            ProgressDialog progress = ProgressDialog.show(this, "", DisplayUtils.styledText(MainActivity.this, thinFont, R.string.migrationInProgress), true);
            progress.setCancelable(false);
            new Thread(new Runnable() {
                public void run() {
                    // Runs on a new thread so opening the database, which may upgrade it, does not
                    // block the main thread; the flag is committed right after so later launches
                    // skip this branch.
                    DatabaseHelper.getInstance(getApplicationContext()).open();
                    dataRestored = true;
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("isDataReStored", dataRestored);
                    prefsEditor.commit();
                    // The listener is attached before dismiss so setupPager runs when the dialog
                    // closes; dismiss listeners are called on the main thread, where the pager can
                    // be touched.
                    progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            setupPager();
                        }
                    });
                    progress.dismiss();


                }
            }).start();
        } else {

            setupPager();
        }

        File photoDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dirFile = new File(photoDirectory, ".Baby Pics Stickers");


        if (dirFile.exists()) {

            if (PermissionHelper.hasPermission(this, PermissionHelper.PermissionType.IMAGE)) {
                new StickerCopyTask().execute();
            } else if (PermissionHelper.shouldShowRationale(this, PermissionHelper.PermissionType.IMAGE)) {
                // Same three-way permission choice as in checkMigrationState; after a grant,
                // onPermissionsResult starts StickerCopyTask.
                PermissionHelper.showRationale(this, getResources().getString(R.string.appName), permissionPending, PermissionHelper.PermissionType.IMAGE, permissionLauncher);
            } else {
                PermissionHelper.requestPermission(permissionLauncher, PermissionHelper.PermissionType.IMAGE);
            }


        } else {
            checkMigrationState();
        }
    }

    /**
     * Copies the top-level files of DCIM/.Baby Pics Stickers/<set> into the app's stickers/<set>
     * folder, then deletes the originals only under the check described below. Missing or
     * unreadable input returns silently. Thrown errors, including folder-creation failures, are
     * caught at the end, so callers never see a failure.
     */
    public void copyStickerSet(String set, SharedPreferences.Editor editor) {
        String downloadedSetKey = "isDownloaded_" + set;
        // Resets isDownloaded_<set>, for example isDownloaded_French, to false before anything
        // else, even when the set has no folder to copy.
        editor.putBoolean(downloadedSetKey, false);
        editor.commit();
        try {
            File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File inputDirectory = new File(downloadDirectory, ".Baby Pics Stickers" + File.separator + set);


            File outputDirectory = new File(GridImages.getStorageDir(this), "stickers" + File.separator + set);

            // The output folder is created before the input is checked, so an empty stickers/<set>
            // folder can exist even when nothing is copied.
            if (!outputDirectory.exists()) {
                if (!outputDirectory.mkdirs()) {
                    throw new RuntimeException(this.getResources().getString(R.string.errorCreateDirs));
                }
            }
            if (!inputDirectory.exists()) {

                return;
            }
            if (!inputDirectory.canRead()) {

                return;
            }

            File[] inputFiles = inputDirectory.listFiles();
            int totalInputFiles = 0;
            boolean allCopied = true;
            if (inputFiles != null) {
                totalInputFiles = inputFiles.length;

                for (int i = 0; i < totalInputFiles; i++) {


                    File inputFile = inputFiles[i];

                    File outputFile = new File(outputDirectory.getPath() + File.separator + inputFile.getName());
                    if (!outputFile.exists()) {
                        if (!outputFile.createNewFile()) {
                            throw new RuntimeException(this.getResources().getString(R.string.failedToCreateNew));
                        }
                    }

                    Log.i("inputFile ", inputFile.getAbsolutePath() + " outputFile " + outputFile.getAbsolutePath());

                    // Uses the index before the copy, so with 10 files the text shows 0, 10, ...
                    // 90 and never 100 for this set.
                    final int percent = (int) ((i) * (100.f / totalInputFiles));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText(String.format("%s.. " + percent + "%%", MainActivity.this.getResources().getString(R.string.loading)));
                        }
                    });
                    // copyFile reports failures instead of throwing, so one bad file only clears
                    // allCopied and the loop goes on with the rest.
                    boolean isTransferred = copyFile(inputFile, outputFile);
                    Log.i("transferFile", "" + isTransferred);
                    if (!isTransferred) allCopied = false;
                }
            }

            int totalOutpuFiles = 0;
            File[] outputFiles = outputDirectory.listFiles();
            if (outputFiles != null) {
                totalOutpuFiles = outputFiles.length;
            }
            Log.i("totalInputFile ", totalInputFiles + " outputFile " + totalOutpuFiles);
            // Originals are deleted only when every copy succeeded and the output folder holds
            // exactly as many entries as were read. A failed copy leaves its (empty or partial)
            // output file behind, so the counts alone would still match. With 10 inputs and 2
            // older files already in the output folder, the counts are 10 and 12, and nothing is
            // deleted.
            if (allCopied && totalInputFiles == totalOutpuFiles) {
                // The input folder is listed again here, so anything added during the copy would
                // also be deleted.
                File[] filesToBeDeleted = inputDirectory.listFiles();
                if (filesToBeDeleted != null) {
                    for (File file : filesToBeDeleted) {
                        deleteFileAndScan(file.getPath());
                    }
                }

            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the pager with a smooth scroll to the tab's position; the pager's page listener then
     * selects the same tab again.
     */
    @Override
    public void onTabSelected(TabItem tab) {
        // display corresponding fragment when tab is selected

        if (viewPager != null) viewPager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabReselected(TabItem tab) {
        // do nothing if tab reselected


    }

    @Override
    public void onTabUnselected(TabItem tab) {
        // do nothing when tab is unselected

    }


    /**
     * Shows a full-screen exit dialog, with a native ad for users who are not premium. Cancel
     * closes the dialog and Exit finishes the activity and ends the process. The nested try blocks
     * mean ad failures are logged without stopping the dialog from showing.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Fullscreen_Dialog);
        dialog.setContentView(R.layout.sticker_exit_dialog);
        dialog.setCancelable(true);
        try {
            if (app != null && !app.isPremium()) {
                try {
                    int adPlacement = app.adConfig.getInt(AdPlacement.MAIN_ACTIVITY_NATIVE, 0);
                    app.adManager.loadNativeAd(dialog.findViewById(R.id.exit_dialog_container), adPlacement, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e, "Unexpected Exception");
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");
            e.printStackTrace();
        }

        TextView headerText = dialog.findViewById(R.id.exit_header);
        headerText.setTypeface(titleFont);

        TextView sureText = dialog.findViewById(R.id.stickers_sure_text);
        sureText.setTypeface(thinFont, android.graphics.Typeface.BOLD);

        TextView cancelText = dialog.findViewById(R.id.stickers_cancel);
        cancelText.setTypeface(thinFont, android.graphics.Typeface.BOLD);

        TextView exitText = dialog.findViewById(R.id.stickers_exit);
        exitText.setTypeface(thinFont, android.graphics.Typeface.BOLD);

        dialog.findViewById(R.id.stickers_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        dialog.findViewById(R.id.stickers_exit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts true and is passed to PermissionHelper.showRationale; onPermissionsResult sets it to
     * false after the first permission answer.
     */
    boolean permissionPending = true;

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity is started, as registerForActivityResult requires.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult
    );
    /**
     * Set by onApplyInsets on its first call; the delayed check in onCreate reads it to log when
     * the listener never ran.
     */
    private boolean insetsApplied = false;

    /**
     * Handles three cases. Zero top and bottom insets leave the 24dp and 16dp padding in place and
     * log insets_zero on the first call only. Both positive replace the padding with the system
     * bar sizes. One zero and one positive change nothing. Returns the insets unconsumed so child
     * views still receive them.
     */
    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int top = statusInsets.top;
        int bottom = statusInsets.bottom;
        if (top == 0 && bottom == 0) {
            // Insets not applied

            if (!insetsApplied) {
                new FirebaseReporter().logEvent(this, "insets_zero");
            }
        } else if (top > 0 && bottom > 0) {
            // Apply padding to avoid status bar/nav bar overlap
            view.setPadding(statusInsets.left, top, statusInsets.right, bottom);
            new FirebaseReporter().logEvent(this, "insets_not_zero");
        }
        insetsApplied = true;
        return insets;
    }

    @Override
    protected void onResume() {

        // refreshPager runs on every resume; before setupPager has built the adapter it does
        // nothing.
        super.onResume();
        refreshPager();

        // Premium status may change while the activity is in the background, so it is checked
        // again on each resume: premium users lose the banner, others have it resumed, and the
        // status text is refreshed to match.
        if (app != null && app.isPremium()) {
            if (bannerAd != null) {
                bannerAd.remove();
                bannerAd = null;
            }

        } else {
            if (bannerAd != null) bannerAd.resume();
        }
        if (app != null && app.isPremium()) {
            premiumStatusText.setText(getResources().getString(R.string.applePurchased));
        } else {
            premiumStatusText.setText(getResources().getString(R.string.appNotPurchased));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and destroy are forwarded only while a banner exists; once removed for premium,
        // bannerAd stays null for the rest of this activity.
        if (bannerAd != null) bannerAd.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) bannerAd.destroy();
    }
}
