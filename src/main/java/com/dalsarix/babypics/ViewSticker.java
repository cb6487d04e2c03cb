/*
 * This activity lists the stickers the sticker server offers for one language, shows them as
 * category tabs, and saves every sticker as a PNG under a per-language folder. onCreate reads the
 * "lan" and "type" extras and starts StickerListTask, which fills four parallel lists from the
 * server's JSON rows and then builds the pager and the flat list of sticker names. The download
 * button calls downloadStickers, which starts one StickerDownloadTask for each missing file and
 * counts them in pendingDownloads. Each task broadcasts "Download_Check" with its result to
 * downloadReceiver, which offers a retry once every started task has reported and at least one
 * failed. When every listed file is on disk, the code writes the language keys to "MY_PREFS_NAME",
 * returns RESULT_OK with "lang" and "type", and finishes.
 */
package com.dalsarix.babypics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.frame.CategoryPagerAdapter;
import app.frame.HttpUtil;
import app.frame.GridImages;
import app.frame.FirebaseReporter;
import app.frame.CrashLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.grid.ThumbnailFragment;
import util.DisplayUtils;
import util.MediaLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewSticker extends AppCompatActivity {

    private String language;
    private Button loadButton;
    private Button downloadButton;

    /**
     * These four lists are filled in step by StickerListTask, one entry per server row, so index i
     * in each describes the same row; stickerNames is the flat list built from the comma-separated
     * names in stickerNameLists.
     */
    private ArrayList categories;
    private ArrayList stickerNameLists;
    private ArrayList thumbnailUris;
    private ArrayList stickerUris;
    private ArrayList stickerNames;

    private ProgressBar loadingBar;
    private TextView countText;

    private Typeface thinFont;
    private Typeface titleFont;
    /**
     * Holds one Boolean per finished StickerDownloadTask in this round; downloadReceiver compares
     * its size with pendingDownloads to know when the round is over.
     */
    private ArrayList downloadResults;
    private int pendingDownloads = 0;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private String type;
    /**
     * Set to the number of listed names when a download round starts and used as the progress
     * dialog's maximum.
     */
    int stickerCount;
    private ProgressDialog progressDialog;
    /** The sticker server's base address; null reads the sticker_server_url setting. */
    static String serverUrl;

    /**
     * Pads the header by the system-bar insets, but only when both the top and bottom insets are
     * positive; otherwise the fixed padding set in onCreate stays. The insets are returned
     * unconsumed, so child views still receive them.
     */
    private static WindowInsetsCompat applySystemBarInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int topInset = bars.top;
        int bottomInset = bars.bottom;

        if (topInset > 0 && bottomInset > 0) {
            view.setPadding(bars.left, topInset, bars.right, bottomInset);
        }
        return insets;
    }

    /**
     * Collects each StickerDownloadTask result. Tasks post results on the main thread, and
     * downloadStickers runs on the main thread too, so pendingDownloads is fully counted before
     * the first result arrives here.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean isDownloaded = intent.getBooleanExtra("isDownloaded", false);
            downloadResults.add(isDownloaded);
            Log.e("isDownloaded", "" + isDownloaded);
            // Acts only on the last result of the round: with 3 tasks started, the first two
            // broadcasts are only stored and the third triggers the check. A fully successful
            // round has already finished the activity in onPostExecute, so only the failure path
            // is handled here.
            if(pendingDownloads==downloadResults.size()) {
                Boolean allDownloadSuccess = true;
                for (int i = 0; i < downloadResults.size(); i++) {
                    if (!(boolean)downloadResults.get(i)) {
                        allDownloadSuccess = false;
                    }
                }
                if (!allDownloadSuccess) {
                    Log.e("is check", allDownloadSuccess + "");
                    showRetryDialog();
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Starts a download round: it makes sure the language folder exists, opens a horizontal
     * progress dialog sized to the name count, and then either completes at once or starts one
     * task per missing file. Any exception is passed to CrashLogger, and no dialog is dismissed on
     * that path.
     */
    private void downloadStickers(){
        try {
            File storageDir = GridImages.getStorageDir(ViewSticker.this);
            File stickerDir = new File(storageDir, "stickers" + File.separator + language);
            // If the folder is missing and cannot be created, the round is not started and only a
            // toast is shown.
            if (!stickerDir.exists() && !stickerDir.mkdirs()) {
                Log.d("", "Can't create directory to save image.");
                Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.prompt_clearing_error), Toast.LENGTH_LONG).show();
            }else {
                Log.e("size", stickerNames.size()+"");
                stickerCount = stickerNames.size();
                // A retry counts only its own downloads.
                downloadResults.clear();
                pendingDownloads = 0;
                progressDialog = new ProgressDialog(ViewSticker.this);
                progressDialog.setMessage(getResources().getString(R.string.downloading_bundle_text));
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(stickerCount);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                File downloadedStickers = new File(storageDir, "stickers" + File.separator + language);
                if (downloadedStickers.exists()) {
                    // When every listed file is already present, no task is started. The method
                    // stores the same preference keys that StickerDownloadTask stores, returns
                    // RESULT_OK, and finishes at once.
                    if (allStickersSaved(downloadedStickers)) {
                        progressDialog.dismiss();
                        Toast.makeText(ViewSticker.this, getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                        // The stored count is the number of files in the folder, not the number of
                        // listed names. With 12 names, of which 2 repeat, plus 1 stray file, 11 is
                        // stored.
                        prefsEditor.putInt("noofSticker_" + language, downloadedStickers.listFiles().length);
                        prefsEditor.putString("setMainLanguage", language);
                        prefsEditor.putString("setLanguage", language);
                        prefsEditor.putBoolean("isDownloaded_" + language, true);
                        prefsEditor.commit();

                        Intent intent = new Intent();
                        intent.putExtra("lang", language);
                        intent.putExtra("type", type);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // Files already on disk only advance the bar, so sticker k sets progress
                        // to k + 1. Each missing file gets its own task, which receives the name
                        // and its index as a string.
                        for (int k = 0; k < stickerNames.size(); k++) {
                            File matchedSticker = new File(storageDir, "stickers" + File.separator + language + File.separator + stickerNames.get(k) + ".png");
                            if (matchedSticker.exists()) {
                                progressDialog.setProgress(k + 1);
                            } else {
                                new StickerDownloadTask().execute((String) stickerNames.get(k), k + "");
                                pendingDownloads++;
                            }
                        }
                    }
                } else {
                    // This branch runs when the folder does not exist; right after the directory
                    // check above it normally does exist, so the branch above is the usual path.
                    for (int k = 0; k < stickerNames.size(); k++) {
                        File downloadedSticker = new File(storageDir, "stickers" + File.separator + language + "/" + stickerNames.get(k) + ".png");
                        if (downloadedSticker.exists()) {
                            progressDialog.setProgress(k + 1);
                        } else {
                            new StickerDownloadTask().execute((String) stickerNames.get(k), k + "");
                            pendingDownloads++;
                        }
                    }
                }
            }
        }catch (Exception e){
            CrashLogger.logException(e,"Exception");
        }
    }

    /**
     * Fetches the sticker rows for one language. The first argument is the page size and the
     * second is the language code, both as strings.
     */
    class StickerListTask extends AsyncTask<String, String, String> {

        String response = null;

        @Override
        protected String doInBackground(String... content) {
            String size = content[0];
            String language = content[1];
            // The where clause is percent-encoded: for "en" it reads Language = 'en', so the
            // request ends "pageSize=100&where=Language%20%3D%20%27en%27". The server address
            // comes from serverUrl when it is set.
            String url = (serverUrl != null ? serverUrl : getString(R.string.sticker_server_url)) + "data/Stickers?pageSize=" + size + "&where=Language%20%3D%20%27" + language + "%27";
            // A null response skips parsing, and onPostExecute then shows the no-stickers dialog.
            // A malformed body keeps the rows parsed before the error, and the non-null response
            // still reaches onPostExecute.
            response = HttpUtil.download(url, 3000);
            if (response != null) {
                try {
                    JSONArray rows = new JSONArray(response);
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // optString yields an empty string for a missing key, so each row adds
                        // exactly one entry to every list and the lists stay aligned.
                        categories.add(row.optString("Category").toString());
                        stickerNameLists.add(row.optString("Name").toString());
                        thumbnailUris.add(row.optString("Thumbnail_Uri").toString());
                        stickerUris.add(row.optString("Uri").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The tabs appear only when the response was non-null and at least one category was
            // read. Otherwise the dialog's OK button closes the activity.
            if(result != null && categories.size() > 0) {
                loadButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                List fragments = new ArrayList();
                for (int i = 0; i < categories.size(); i++) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", i);
                    // Each ThumbnailFragment receives only its row index as "position"; the
                    // adapter gets the category and thumbnail lists that belong to that index.
                    fragments.add(Fragment.instantiate(getApplicationContext(), ThumbnailFragment.class.getName(), bundle));
                }

                pagerAdapter = new CategoryPagerAdapter(ViewSticker.this, getFragmentManager(),
                        fragments, categories, thumbnailUris);
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);
                // Splits each row's name list on commas without trimming or removing duplicates.
                // Rows "a,b" and "b,c" give four names, with "b" listed twice.
                for (int l = 0; l < stickerNameLists.size(); l++) {
                    String[] names = ((String) stickerNameLists.get(l)).split(",");
                    for (String value : names) {
                        stickerNames.add(value);
                    }
                }
                countText.setText(stickerNames.size() + " " + getResources().getString(R.string.stickers_text));
            }else{
                showNoStickersDialog();
            }
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.primaryBackground));
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 35 and later the window draws behind the system bars with dark bar icons. Older
        // versions use a fullscreen window with no title instead, which has to be requested before
        // setContentView.
        if (sdkInt >= 35) {
            // Edge-to-edge layout on Android 15+
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primaryBackground));

            WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, window.getDecorView());
            windowInsetsController.setAppearanceLightStatusBars(true); // Dark icons on light background
            windowInsetsController.setAppearanceLightNavigationBars(true); // Dark icons on light background
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.store_layout);

        // Keep the header clear of the system bars in the edge-to-edge layout
        if (sdkInt >= 35) {
            View headerLayout = findViewById(R.id.header_layout_sticker);
            // Fixed padding of 24dp top and 16dp bottom; the insets listener replaces it with the
            // bar sizes when both bar insets are positive.
            int topPadding = DisplayUtils.dpToPx(this, 24.0F);

            headerLayout.setPadding(0, topPadding, 0, DisplayUtils.dpToPx(this, 16.0F));

            // Apply window insets listener for dynamic status bar handling
            ViewCompat.setOnApplyWindowInsetsListener(headerLayout, (view, windowInsets) -> {
                return ViewSticker.applySystemBarInsets(view, windowInsets);
            });
            ViewCompat.requestApplyInsets(headerLayout);
        }

        // prefs and prefsEditor both use the "MY_PREFS_NAME" file that the download paths write
        // to.
        prefs = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        thinFont = Typeface.createFromAsset(getAssets(), "Aileron-Thin.otf");
        titleFont = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        loadButton = findViewById(R.id.load_sticker_button);
        downloadButton = findViewById(R.id.download_button);
        loadingBar = findViewById(R.id.load_bar);
        countText = findViewById(R.id.count_text);
        Bundle bundle = getIntent().getExtras();
        // getExtras is read without a null check, so this activity expects to be started with the
        // "lan" and "type" extras; a missing key gives an empty string.
        language = bundle.getString("lan", "");
        type = bundle.getString("type", "");
        TextView languageText = findViewById(R.id.language_text);
        languageText.setText(language);
        Typeface thinTf = Typeface.createFromAsset(getAssets(), "Aileron-Thin.otf");
        Typeface titleTf = Typeface.createFromAsset(getAssets(), "PICOWA_.TTF");
        languageText.setTypeface(titleTf);
        countText.setTypeface(thinTf);

        tabStrip = findViewById(R.id.pagerSlide);
        viewPager = findViewById(R.id.pager);
        tabStrip.setOnTabReselectedListener(new
                                                       PagerSlidingTabStrip.OnTabReselectedListener() {
                                                           @Override
                                                           public void onTabReselected(int position) {
                                                           }
                                                       }
        );
        // The lists must exist before StickerListTask starts, because its background work adds to
        // them directly.
        categories = new ArrayList();
        stickerNameLists = new ArrayList();
        thumbnailUris = new ArrayList();
        stickerUris = new ArrayList();
        stickerNames = new ArrayList();
        downloadResults = new ArrayList();
        // Broadcast receiver registration with an explicit export flag on Android 13+ (API 33)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, new IntentFilter("Download_Check"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter("Download_Check"));
        }

        // Requests at most 100 rows for the chosen language; the download button only becomes
        // visible after this task has filled stickerNames.
        new StickerListTask().execute("100", language);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadStickers();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; broadcasts from tasks that finish after this point
        // are no longer received.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Downloads one sticker and saves it as "<name>.png" in the language folder. It takes the name
     * and its zero-based index as strings.
     */
    private class StickerDownloadTask extends AsyncTask<String, Void, Boolean> {
        int progress = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... content) {
            String stickerName = content[0];
            Log.e("stkrName", stickerName+"");
            // Index "4" moves the bar to 5. This happens in doInBackground, so the bar moves when
            // the task starts rather than when the file is saved.
            progress = Integer.parseInt(content[1])+1;
            progressDialog.setProgress(progress);
            Bitmap bm = null;
            // Every sticker URL is built from the first row's Uri followed by the name and ".png",
            // whichever category the name came from.
            String url = (String) stickerUris.get(0);
            String uri = url+stickerName+".png";
            try {
                File stickerDir = new File(GridImages.getStorageDir(ViewSticker.this), "stickers" + File.separator + language);
                // Refuses names that would resolve outside the language folder; for example,
                // "../x" returns false before any network access.
                if (!isWithinDir(stickerDir, stickerName + ".png")) {
                    return false;
                }
                URL stickerUrl = new URL(uri);
                try (InputStream in = stickerUrl.openStream()) {
                    bm = BitmapFactory.decodeStream(in);
                }
                if(bm != null) {
                    String fileName = stickerName+".png";
                    String directory = "stickers" + File.separator + language;
                    // The result is true only when a bitmap was decoded and MediaLoader returned a
                    // non-null value; an undecodable stream or any exception gives false.
                    return MediaLoader.saveImage(ViewSticker.this, bm, fileName, directory, new FirebaseReporter()) != null;
                }
            } catch (Exception e) {
                CrashLogger.logException(e,"Exception");
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A success first checks whether the whole set is now on disk. If it is, the
            // preference keys are written, RESULT_OK is set, and the activity finishes; either
            // way, the result is then broadcast to downloadReceiver.
            if(result) {
                File storageDir = GridImages.getStorageDir(ViewSticker.this);
                File downloadedStickers = new File(storageDir, "stickers" + File.separator + language);
                // The completion check is done by every successful task, so only the one that
                // saves the last missing file takes this branch.
                if (allStickersSaved(downloadedStickers)) {
                    Toast.makeText(ViewSticker.this, getResources().getString(R.string.download_finished), Toast.LENGTH_SHORT).show();
                    prefsEditor.putInt("noofSticker_" + language, downloadedStickers.listFiles().length);
                    prefsEditor.putString("setMainLanguage", language);
                    prefsEditor.putString("setLanguage", language);
                    prefsEditor.putBoolean("isDownloaded_" + language, true);
                    prefsEditor.commit();

                    Intent intent = new Intent();
                    intent.putExtra("lang", language);
                    intent.putExtra("type", type);
                    setResult(Activity.RESULT_OK, intent);
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    finish();
                }
                Intent intent = new Intent("Download_Check");
                intent.putExtra("isDownloaded", result);
                sendBroadcast(intent);
            }else{
                // Failures are only broadcast; downloadReceiver decides whether to offer a retry
                // once all tasks have reported.
                Intent intent = new Intent("Download_Check");
                intent.putExtra("isDownloaded", result);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * True when every listed sticker is in dir. Names repeated across categories and other files
     * in dir do not count; the editor compares the folder's file count with "noofSticker_<lang>",
     * so that key gets the folder's count.
     */
    private boolean allStickersSaved(File dir) {
        // Returns false at the first missing file; with an empty name list it returns true.
        for (Object name : stickerNames) {
            if (!new File(dir, name + ".png").exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * Adding the separator keeps a sibling such as "stickers/en2/x.png" from passing for the
     * folder "stickers/en". An IOException counts as outside.
     */
    private static boolean isWithinDir(File dir, String fileName) {
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, fileName).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shown when the sticker list could not be loaded. It can be dismissed by back or an outside
     * tap, which leaves the activity open, but its OK text dismisses the dialog and closes the
     * activity.
     */
    private void showNoStickersDialog() {
        final Dialog dialog = new Dialog(ViewSticker.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.template_dialog);
        dialog.setCancelable(true);
        TextView titleText = dialog.findViewById(R.id.dialog_title);
        titleText.setTypeface(titleFont);
        TextView msgText = dialog.findViewById(R.id.dialog_msg_text);
        msgText.setTypeface(thinFont, Typeface.BOLD);
        TextView secondMsgText = dialog.findViewById(R.id.dialog_second_msg);
        secondMsgText.setTypeface(thinFont, Typeface.BOLD);
        TextView noText = dialog.findViewById(R.id.dialog_no_text);
        noText.setTypeface(thinFont, Typeface.BOLD);

        Resources resources = ViewSticker.this.getResources();
        titleText.setText(getResources().getString(R.string.warning_text));
        msgText.setText(getResources().getString(R.string.no_stickers_msg_first));
        noText.setText(resources.getString(R.string.ok_text));
        secondMsgText.setVisibility(View.GONE);

        noText.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Shown after a round with at least one failure. It cannot be cancelled, so the user must
     * either retry or exit.
     */
    private void showRetryDialog(){
        AlertDialog dialog = new android.app.AlertDialog.Builder(ViewSticker.this,android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle(getResources().getString(R.string.warning_text))
                .setMessage(getResources().getString(R.string.no_stickers_msg_first))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.retry_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Starts a new round. downloadStickers clears the earlier results and
                        // count, and files saved in the failed round only advance the bar.
                        downloadStickers();
                    }
                })
                .setPositiveButton(getResources().getString(R.string.exit_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }


}
