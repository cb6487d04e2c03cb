package com.dalsarix.babypics;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import app.ads.BannerAdLoader;
import app.frame.CrashLogger;
import app.frame.FirebaseReporter;
import app.frame.ImageRecyclerAdapter;
import app.grid.GridItemClickListener;
import app.grid.PageChangeListener;
import app.util.DisplayUtils;
import app.util.PermissionHelper;
import com.dalsarix.babypics.edit_image.CropActivity;
import java.util.HashMap;

public class CreatePictureActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        View.OnDragListener, GridItemClickListener, PageChangeListener, StickerView.StickerListener, ImageStickerView.ImageStickerListener,
        StickerView2.DialogCallback {


    // Layouts
    LinearLayout shapeRow;
    RelativeLayout borderPanel;
    private RelativeLayout backgroundLayout;
    LinearLayout borderRow;
    LinearLayout effectLayout;
    Button applyButton;
    Button stickerLanguageButton;

    LinearLayout tabRow;
    private RelativeLayout canvasFrame;
    ImageView selectedImageView;
    ImageView previewImage;
    ImageButton helpButton;
    public static Button actionButton;


    private int extraWidth;
    private Animation fadeAnimation;

    // Created Images
    ImageView backgroundView;
    private int selectedIndex;
    /**
     * Shared across the class as the image currently being worked on; onTouchDown,
     * setSelectedImage and startCropActivity all overwrite it.
     */
    public static Bitmap pendingBitmap;
    private int pendingSlot, pendingGalleryIndex;


    // Drawing
    private int canvasWidth, canvasHeight;
    private ActivityResultLauncher cameraLauncher;
    ActivityResultLauncher pickImageLauncher;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    private View draggedView;
    private Bitmap currentBitmap;
    private FirebaseReporter bitmapHolder;

    private boolean permissionRequested;
    /**
     * Keys are Integer indexes that match the view tags read in onTouchDown; key 0 holds the main
     * image set by setSelectedImage.
     */
    HashMap bitmapCache;
    ImageRecyclerAdapter effectsManager;

    // Basics
    boolean hasBitmap;
    Typeface regularTypeface;
    private Typeface boldTypeface;
    String dataDirectory;
    String categoryName;
    int backgroundAlpha;
    int cellWidth;
    int[] colorPalette;


    // Dialog text
    String[] languageLabels;

    // Animations
    private Animation showAnimation;
    private Animation hideAnimation;

    private Bitmap baseBitmap;

    private BannerAdLoader bannerAdLoader;

    private SeekBar stickerOpacitySeekBar;
    private BottomAdapter bottomAdapter;
    private SeekBar alphaSeekBar;



    /**
     * Shows a dialog for selecting the main menu language.
     * <p>
     * This dialog allows the user to choose between English, French, Spanish, and Portuguese as the main menu language.
     * The selected language is saved in SharedPreferences and the UI is updated accordingly.
     *
     * @param s A string that determines the initial display state of the dialog.
     *          If empty, the dialog will be shown. Otherwise, the language will be applied without displaying the dialog.
     */
    private void showMainLanguageDialog(String s) {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.en_dialog);
        ((TextView) dialog.findViewById(R.id.yourPicture)).setTypeface(this.boldTypeface, Typeface.BOLD);
        // Checkbox
        final CheckBox checkBoxEnglish = (CheckBox) dialog.findViewById(R.id.checkbox1);
        final CheckBox checkBoxFrench = (CheckBox) dialog.findViewById(R.id.checkbox2);
        final CheckBox checkBoxSpanish = (CheckBox) dialog.findViewById(R.id.checkbox3);
        final CheckBox checkBoxPortuguese = (CheckBox) dialog.findViewById(R.id.checkbox4);

        // Language text
        ((TextView) dialog.findViewById(R.id.textview_english))
                .setText(getResources().getString(R.string.english) + "(EN)");
        ((TextView) dialog.findViewById(R.id.textview_french))
                .setText(getResources().getString(R.string.french) + "(FR)");
        ((TextView) dialog.findViewById(R.id.textview_spanish))
                .setText(getResources().getString(R.string.spanish) + "(ES)");
        ((TextView) dialog.findViewById(R.id.textview_portuguese))
                .setText(getResources().getString(R.string.portuguese) + "(PT)");

        // Reflect the current main language
        if (this.dataDirectory.equals("English")) {
            // If dataDirectory matches none of the four names, no box is checked and the button
            // text is left unchanged.
            this.applyButton.setText(this.languageLabels[0]);
            selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("French")) {
            this.applyButton.setText(this.languageLabels[1]);
            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("Spanish")) {
            this.applyButton.setText(this.languageLabels[2]);
            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.dataDirectory.equals("Portuguese")) {
            this.applyButton.setText(this.languageLabels[3]);
            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        }

        // English
        ((RelativeLayout) dialog.findViewById(R.id.relativelayout_english))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        applyButton.setText(CreatePictureActivity.this.languageLabels[0]);
                        selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                        // commit writes synchronously, so the value read back on the next line is
                        // the one just stored.
                        prefsEditor.putString("setMainLanguage", "English");
                        prefsEditor.commit();
                        // dataDirectory is re-read from prefs, so it always matches the stored
                        // "setMainLanguage" value.
                        dataDirectory = prefs.getString("setMainLanguage", "");
                        dialog.dismiss();
                        refreshLanguage();
                    }
                });

        // French
        ((RelativeLayout) dialog.findViewById(R.id.relativelayout_french))

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Languages other than English are applied only when
                        // ensureStickersDownloaded returns true; otherwise nothing is saved and
                        // the current language stays.
                        if (ensureStickersDownloaded("French", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[1]);
                            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "French");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        // The dialog closes whether or not the language could be applied.
                        dialog.dismiss();
                    }
                });

        // Spanish
        ((RelativeLayout) dialog.findViewById(R.id.relativelayout_spanish))

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (ensureStickersDownloaded("Spanish", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[2]);
                            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "Spanish");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        dialog.dismiss();
                    }
                });

        // Portuguese
        ((RelativeLayout) dialog.findViewById(R.id.relativelayout_portuguese))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (ensureStickersDownloaded("Portuguese", "main")) {
                            applyButton.setText(CreatePictureActivity.this.languageLabels[3]);
                            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                            prefsEditor.putString("setMainLanguage", "Portuguese");
                            prefsEditor.commit();
                            dataDirectory = prefs.getString("setMainLanguage", "");
                            refreshLanguage();
                        }
                        dialog.dismiss();
                    }
                });


        // A non-empty value applies the current language without showing the dialog
        if (!s.equals("")) {
            refreshLanguage();
            dialog.dismiss();
        } else {
            dialog.show();
        }

    }

    /**
     * Creates a tiled bitmap by repeating the specified drawable resource.
     * <p>
     * This method decodes a drawable resource and repeats it across a bitmap of the specified width and height.
     * The size of the repeated drawable is determined by the progress of a SeekBar.
     *
     * @param drawableRes The resource ID of the drawable to be tiled.
     * @param width       The desired width of the resulting bitmap.
     * @param height      The desired height of the resulting bitmap.
     * @return A tiled bitmap created from the specified drawable resource.
     */
    private Bitmap createTiledBitmap(int drawableRes, int width, int height) {
        Rect rect = new Rect(0, 0, width, height);
        Paint paint = new Paint();

        // Get the size from the SeekBar
        int progress = alphaSeekBar.getProgress();
        // Tile edge in pixels is the SeekBar progress plus 10, so progress 0 gives 10 x 10 tiles
        // and progress 50 gives 60 x 60 tiles.
        int size = progress + 10; // Minimum size is 10

        // Decode the drawable without density scaling
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without density scaling the tile size depends only on the SeekBar, not on the screen
        // density of the resource folder.
        options.inScaled = false; // Prevent automatic scaling
        Bitmap decodedDrawable = BitmapFactory.decodeResource(getResources(), drawableRes, options);

        // Resize the drawable based on the progress
        Bitmap drawableBitmap = Bitmap.createScaledBitmap(decodedDrawable, size, size, true);

        // Set up the paint with BitmapShader
        paint.setShader(new BitmapShader(drawableBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        // Create the resulting tiled bitmap
        Bitmap tiledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tiledBitmap);
        canvas.drawRect(rect, paint);

        return tiledBitmap;
    }



    /**
     * Displays a dialog for selecting the sticker language preference.
     * <p>
     * This dialog allows the user to choose between English, French, Spanish, and Portuguese languages for stickers.
     * It sets the user-selected language preference in SharedPreferences and updates the UI accordingly.
     *
     * @param language A string representing the current preferred language. If this string is not empty,
     *                 the dialog will not be displayed, and the language will be set directly.
     */
    private void showStickerLanguageDialog(String language) {

        Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.en_dialog);
        ((TextView) dialog.findViewById(R.id.yourPicture)).setTypeface(this.boldTypeface, Typeface.BOLD);

        final CheckBox checkBoxEnglish = dialog.findViewById(R.id.checkbox1);
        final CheckBox checkBoxFrench = dialog.findViewById(R.id.checkbox2);
        final CheckBox checkBoxSpanish = dialog.findViewById(R.id.checkbox3);
        final CheckBox checkBoxPortuguese = dialog.findViewById(R.id.checkbox4);

        // Language options
        ((TextView) dialog.findViewById(R.id.textview_english))
                .setText(getResources().getString(R.string.english) + "(EN)");
        ((TextView) dialog.findViewById(R.id.textview_french))
                .setText(getResources().getString(R.string.french) + "(FR)");
        ((TextView) dialog.findViewById(R.id.textview_spanish))
                .setText(getResources().getString(R.string.spanish) + "(ES)");
        ((TextView) dialog.findViewById(R.id.textview_portuguese))
                .setText(getResources().getString(R.string.portuguese) + "(PT)");

        ((TextView) dialog.findViewById(R.id.textview_english)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_french)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_spanish)).setTypeface((this).boldTypeface, Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.textview_portuguese)).setTypeface((this).boldTypeface, Typeface.BOLD);


        // Reflect the current sticker language
        if (this.categoryName.equals("English")) {
            stickerLanguageButton.setText(this.languageLabels[0]);
            selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("French")) {
            stickerLanguageButton.setText(this.languageLabels[1]);
            selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("Spanish")) {
            stickerLanguageButton.setText(this.languageLabels[2]);
            selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        } else if (this.categoryName.equals("Portuguese")) {
            stickerLanguageButton.setText(this.languageLabels[3]);
            selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
        }
        // English
        dialog.findViewById(R.id.relativelayout_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[0]);
                selectCheckedBox(0, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                prefsEditor.putString("setLanguage", "English");
                prefsEditor.commit();
                categoryName = prefs.getString("setLanguage", "");
                dialog.dismiss();
                setupTabs();
            }
        });

        // French
        dialog.findViewById(R.id.relativelayout_french).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sticker languages use the "stkr" check and the "setLanguage" key, separate from
                // the main-menu language stored under "setMainLanguage".
                if (ensureStickersDownloaded("French", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[1]);
                    selectCheckedBox(1, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "French");
                    prefsEditor.commit();
                    // categoryName is re-read after commit, so setupTabs builds tabs for the
                    // stored sticker language.
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Spanish
        dialog.findViewById(R.id.relativelayout_spanish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ensureStickersDownloaded("Spanish", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[2]);
                    selectCheckedBox(2, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "Spanish");
                    prefsEditor.commit();
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Portuguese
        dialog.findViewById(R.id.relativelayout_portuguese).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ensureStickersDownloaded("Portuguese", "stkr")) {
                    stickerLanguageButton.setText(CreatePictureActivity.this.languageLabels[3]);
                    selectCheckedBox(3, checkBoxEnglish, checkBoxFrench, checkBoxSpanish, checkBoxPortuguese);
                    prefsEditor.putString("setLanguage", "Portuguese");
                    prefsEditor.commit();
                    categoryName = prefs.getString("setLanguage", "");
                    setupTabs();
                }
                dialog.dismiss();
            }
        });

        // Show dialog if no language is set
        if (!language.equals("")) {
            // A non-empty argument only rebuilds the tabs for the current categoryName; the dialog
            // stays hidden.
            setupTabs();
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    private MultiTouchListener.TouchCallbackListener createTouchListener() {
        return new MultiTouchListener.TouchCallbackListener() {
            @Override
            public void onTouchMove(View view, MotionEvent event) {
                try {
                    // Only single-finger moves can start a drag; multi-pointer gestures are left
                    // to MultiTouchListener for scaling and rotating.
                    if (event.getPointerCount() == 1) {
                        float x = event.getX();
                        float y = event.getY();

                        float scaleX = view.getScaleX();
                        float scaleY = view.getScaleY();
                        float parentX = ((ViewGroup) view.getParent()).getX();
                        float parentY = ((ViewGroup) view.getParent()).getY();
                        float rotation = view.getRotation();
                        float parentRotation = ((ViewGroup) view.getParent()).getRotation();

                        // Mapping point as per the view's scale and rotation
                        float[] point = new float[]{x, y};
                        Matrix matrix = new Matrix();
                        // The touch is first put through the view's own scale and then its
                        // rotation, both about the view's pivot, to match how the view is drawn;
                        // swapping the two steps maps the point to a different place.
                        matrix.postScale(scaleX, scaleY, view.getPivotX(), view.getPivotY());
                        matrix.postRotate(rotation, view.getPivotX(), view.getPivotY());
                        matrix.mapPoints(point);

                        // The view's offset inside its parent is added only after its scale and
                        // rotation, so those transforms stay centred on the view's pivot.
                        float adjustedX = point[0] + view.getX();
                        float adjustedY = point[1] + view.getY();

                        // Mapping point as per the parent's rotation
                        float[] mappedPoint = new float[]{adjustedX, adjustedY};
                        Matrix parentMatrix = new Matrix();
                        // The parent's rotation is applied separately, about the parent's pivot,
                        // because a rotated parent moves the point again after the child's own
                        // transform.
                        parentMatrix.postRotate(parentRotation, ((ViewGroup) view.getParent()).getPivotX(), ((ViewGroup) view.getParent()).getPivotY());
                        parentMatrix.mapPoints(mappedPoint);

                        // The parent's offset comes last, giving a point in the coordinates that
                        // the bounds check and getPixel use.
                        float finalX = mappedPoint[0] + parentX;
                        float finalY = mappedPoint[1] + parentY;

                        int finalXInt = (int) finalX;
                        int finalYInt = (int) finalY;

                        // Check if the touch point is within bounds and pixel is not transparent
                        if (finalXInt >= 0 && finalYInt >= 0 && finalXInt <= canvasWidth && finalYInt <= canvasHeight) {
                            int pixelColor = currentBitmap.getPixel(finalXInt, finalYInt);
                            // A drag starts only when the touched pixel has a nonzero colour, so
                            // touches on fully transparent areas of the picture never pick up the
                            // view.
                            if (pixelColor != 0) {
                                draggedView = view;
                                view.startDrag(null, new View.DragShadowBuilder(view), view, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e, "Exception");
                }
            }

            @Override
            public boolean onTouchDown(View view, MotionEvent event) {
                if (view instanceof ImageView) {
                    selectedImageView = (ImageView) view;
                    // The view's tag must hold an Integer index; that index is also the key used
                    // to look up bitmapCache.
                    int index = (Integer) view.getTag();
                    selectedIndex = index;
                    // pendingBitmap becomes null when bitmapCache has no entry for this index.
                    pendingBitmap = (Bitmap) bitmapCache.get(index);
                    // The selected view gets a translucent green tint; the 0x33 alpha keeps the
                    // image visible under it.
                    selectedImageView.setColorFilter(0x3300FF00);
                }
                return false;
            }
        };
    }

    private void showFragment(Fragment f) {
        // replace removes whatever fragment is in fragment_layout, so at most one fragment, tagged
        // "fragment", is shown there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, f, "fragment")
                .commit();
    }

    private void startCropActivity(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                // The bitmap is not put in the intent; it is left in the static pendingBitmap
                // before CropActivity starts.
                pendingBitmap = bitmap;
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("forSquareCrop", true);
                // The result comes back through onActivityResult with request code 9083, which
                // must match the code checked there.
                startActivityForResult(intent, 9083);
            } else {
                clearPreview();
            }
        } catch (Exception | Error e) {
            // Error is caught as well as Exception, so an OutOfMemoryError while handling a large
            // bitmap clears the preview instead of crashing.
            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
            clearPreview();
        }
    }


    private void showAddPictureOptions() {
        final Dialog optionsDialog = new Dialog(this);
        optionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.newpicker);

        TextView album = (TextView) optionsDialog.findViewById(R.id.choosePic);
        album.setText(getResources().getString(R.string.replace));
        album.setTypeface(boldTypeface, Typeface.BOLD);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // The background panel is hidden before the permission flow, so it is not left
                // open behind the save or the permission prompt.
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    backgroundLayout.startAnimation(hideAnimation);
                    backgroundLayout.setVisibility(View.GONE);
                }
                if (PermissionHelper.hasPermission(CreatePictureActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                    // The frame is captured into baseBitmap before saving, so the save uses what
                    // is on screen at the moment of the tap.
                    baseBitmap = createViewBitmap(canvasFrame);
                    saveImageToGallery(true);
                } else if (PermissionHelper.shouldShowRationale(CreatePictureActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                    PermissionHelper.showRationale(CreatePictureActivity.this, getResources().getString(R.string.app_name), permissionRequested,
                            PermissionHelper.PermissionType.IMAGE, pickImageLauncher);
                } else {
                    PermissionHelper.requestPermission(pickImageLauncher, PermissionHelper.PermissionType.IMAGE);
                }
            }
        });

        TextView cancel = (TextView) optionsDialog.findViewById(2131296579);
        cancel.setText(getResources().getString(R.string.clear));
        cancel.setTypeface(boldTypeface, Typeface.BOLD);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                // With a main picture loaded, clearing is refused and the user is only told about
                // it; clearPicture runs only when no bitmap is loaded.
                if (hasBitmap) {
                    Dialog dialog = new Dialog(CreatePictureActivity.this,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                    dialog.setContentView(R.layout.please_wait);
                    dialog.setCancelable(true);

                    TextView title = (TextView) dialog.findViewById(R.id.pleaseWait_textview);
                    title.setTypeface(regularTypeface);
                    ((TextView) dialog.findViewById(R.id.pleaseWait_textview2)).setTypeface(boldTypeface, Typeface.BOLD);
                    TextView no = dialog.findViewById(R.id.downloading_textview);
                    no.setTypeface(boldTypeface, Typeface.BOLD);
                    TextView yes = dialog.findViewById(R.id.downloading_textview2);
                    yes.setTypeface(boldTypeface, Typeface.BOLD);

                    Resources res = getResources();
                    title.setText(res.getString(R.string.removeMainImage));
                    ((TextView) dialog.findViewById(R.id.pleaseWait_textview2)).setText(res.getString(R.string.removeMainImageforBackground));
                    yes.setText(res.getString(R.string.OK));
                    // Only a single OK button is shown, since this dialog offers no choice.
                    no.setVisibility(View.GONE);

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // getWindow can return null for a dialog, so the animation is set only when a
                    // window exists.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    dialog.show();
                } else {
                    clearPicture();
                }
            }
        });

        TextView cancel1 = (TextView) optionsDialog.findViewById(R.id.cancel);
        cancel1.setTypeface(boldTypeface, Typeface.BOLD);
        cancel1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                optionsDialog.dismiss();
            }
        });

        // The animation style is set before show so it applies to the dialog's opening.
        optionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        optionsDialog.show();
    }


    /**
     * Updates the preview image on the UI based on the provided bitmap.
     *
     * @param bitmap The bitmap to set as the preview image.
     *               If the bitmap is null, clears the preview image.
     */
    private void setSelectedImage(Bitmap bitmap) {
        try {
            if (bitmap != null) {
                pendingBitmap = bitmap;

                // Update UI
                previewImage.setVisibility(View.GONE);
                backgroundView.setVisibility(View.VISIBLE);

                // Mark as having loaded a bitmap
                this.hasBitmap = true;

                // Set the bitmap to the preview and cache it
                setPreviewBitmap(bitmap);
                // Slot 0 of bitmapCache is kept as the main picture whenever a new bitmap is set.
                bitmapCache.put(0, bitmap);
            } else {
                // Clear preview and reset UI
                clearPreview();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            CrashLogger.logException(e, "Exception");
            clearPreview();
        }
    }


    /**
     * Displays a feedback dialog with buttons for closing it and for sending feedback via email.
     *
     * @param message Text added to the body of the feedback email.
     */
    private void showFeedbackDialog(final String message) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.common_permission);

        TextView feedbackText = dialog.findViewById(R.id.dialog_text);
        String feedbackMessage = getResources().getString(R.string.enjoy) + " " + getResources().getString(2131755078) + ". "
                + getResources().getString(R.string.provideFeedback);
        feedbackText.setText(feedbackMessage);

        Button close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button sendFeedback = dialog.findViewById(R.id.cont_allow);
        sendFeedback.setText(getResources().getString(R.string.sendFeedback));
        sendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developerEmailAddress)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.8 23");
                emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.enjoy) + " " + getResources().getString(2131755078) + ".\n\n" +
                        message + "\n\n" +
                        getResources().getString(R.string.appDetails) + "\n" + DisplayUtils.getDeviceInfo(CreatePictureActivity.this));
                // With no email app installed, startActivity throws ActivityNotFoundException; it
                // is caught, so the tap just does nothing.
                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }
}
