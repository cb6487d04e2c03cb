/*
 * Shows the user's saved pictures in a grid once image permission is granted. A tap opens the
 * share screen after an interstitial ad, and a long press offers Share or Delete. Permission
 * results and onResume both decide whether to load the list and whether to show the permission
 * panel. showAdThenShare stores the chosen picture, and onShareAllowed reads it later, after the
 * ad step or a successful premium result. pendingUri carries the picture being deleted through to
 * onPictureDeleted.
 */
package app.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.dalsarix.babypics.BabyPicsApplication;
import com.dalsarix.babypics.CreatePictureActivity;
import com.dalsarix.babypics.CustomSquareImageView;
import com.dalsarix.babypics.PremiumActivity;
import com.dalsarix.babypics.R;
import com.dalsarix.babypics.ShareActivity;

import java.util.List;
import java.util.Map;

import ads.AdPlacement;
import util.MediaLoader;

public class MyPicturesFragment extends Fragment  implements media.PictureActionCallback, ads.DialogCallback{
    /**
     * Extensions passed to MediaLoader; both the lower-case and upper-case form of each is listed.
     */
    private  String[] extensions;
    private List pictures;

    private PictureGridAdapter adapter;
    private Typeface typeface;
    private GridView gridView;
    private TextView emptyText;

    private  LinearLayout permissionContainer;
    private RelativeLayout emptyContainer;
    /**
     * Time of the last accepted grid tap, from SystemClock.elapsedRealtime; 0 lets the first tap
     * through once the device has been up for more than 1.5 seconds.
     */
    private long lastClickTime = 0;

    private ActivityResultLauncher permissionLauncher;
    private ActivityResultLauncher premiumLauncher;


    /**
     * The picture chosen for deletion. onPictureDeleted removes this value from the adapter, so it
     * must be set before MediaLoader.deleteImage is called.
     */
    private Uri pendingUri = null;

    private BabyPicsApplication app = null;

    /**
     * Grid position and cell view of the picture waiting to be shared, kept here because
     * onShareAllowed takes no arguments; they are -1 and null until the first tap or Share.
     */
    private int selectedPosition = -1;
    /**
     * Passed to PermissionHelper.showRationale; it is cleared after the first permission result
     * and never set back to true.
     */
    private boolean showRationale = true;
    private View selectedView = null;

    public MyPicturesFragment(){
        extensions = new String[]{"jpg", "png", "jpeg", "JPG", "PNG", "JPEG"};
        // Registered in the constructor so the launcher exists before the fragment reaches
        // STARTED, which registerForActivityResult requires.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> handlePermissionResult(result)
        );

    }

    /**
     * The per-permission map is not read; the permission is checked again through
     * PermissionHelper, and the panel and the list follow that answer.
     */
    private void handlePermissionResult(Map<String, Boolean> result) {
        if(util.PermissionHelper.hasPermission(getActivity(), util.PermissionHelper.PermissionType.IMAGE)) {
            permissionContainer.setVisibility(View.GONE);
            loadPictures();
        } else {
            permissionContainer.setVisibility(View.VISIBLE);
        }
        showRationale = false;

    }

    private void  handlePremiumResult(ActivityResult result){
        // Only RESULT_OK from the premium screen goes on to share the stored selection; any other
        // result leaves the picture unshared.
        if (result.getResultCode() == Activity.RESULT_OK) {
            onShareAllowed();
        }
    }

    /**
     * Passes the thumbnail's window position and size so the share screen can run its opening
     * animation from that cell. The view must contain thumbnail_image_view.
     */
    private void openShareScreen(int position, View view) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        CustomSquareImageView thumbView = view.findViewById(R.id.thumbnail_image_view);
        int[] screenLocation = new int[2];
        thumbView.getLocationInWindow(screenLocation);
        intent.putExtra("left", screenLocation[0])
                .putExtra("top", screenLocation[1])
                .putExtra("width", thumbView.getWidth())
                .putExtra("height", thumbView.getHeight())
                .putExtra("openingAnim", true);

        // The list is raw, so each item is cast to Uri; the position indexes the list the current
        // adapter was built from.
        intent.setData((Uri)pictures.get(position));
        intent.putExtra("from", "MyPictures");
        startActivity(intent);

    }

    private void showAdThenShare(int position, View view) {

        // Stored before the ad step because onShareAllowed reads them back, whether it runs at
        // once or later.
        this.selectedPosition = position;
        this.selectedView = view;

        // With no app object there is no ad step and sharing starts at once; otherwise the
        // placement's percentage defaults to 0 when unset and this fragment is passed as the
        // callback.
        if(app != null) {
            int adPercentage = app.adConfig.getInt(AdPlacement.FRAGMENT_MY_PICTURE_INTERSTITIAL, 0);
            app.adManager.showInterstitial(getActivity(), adPercentage, this);

        }
        else
            onShareAllowed();
    }

    @Override
    public void openPremiumScreen() {
        // Reached through the DialogCallback interface; the result comes back to
        // handlePremiumResult, which shares only on RESULT_OK.
        Intent intent = new Intent(getActivity(), PremiumActivity.class);
        intent.putExtra("showRewardVideoDialog", false);
        premiumLauncher.launch(intent);
    }


    /**
     * Debounces grid taps. A tap within 1500 ms of the last accepted tap is refused and does not
     * move the timer. For taps at 10000, 11000 and 11600 ms, the first is accepted, the second is
     * refused (1000 < 1500) and the third is accepted (1600 ms after 10000).
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }


    private void loadPictures() {
        // Rebuilds both the list and the adapter on every call, sorted newest first and filtered
        // by the listed extensions.
        pictures = MediaLoader.loadImages(getActivity(), "Baby Pics", extensions, MediaLoader.SortOrder.DATE_DESC, new FirebaseReporter());
        adapter = new PictureGridAdapter(getActivity(), pictures);
        gridView.setAdapter(adapter);
        // The hint stays up while the grid is small. 0 pictures show the no-frames text plus the
        // add prompt, 1 or 2 show the shorter prompt, and 3 or more hide the hint.
        if (pictures.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.frame_noframes)+ "\n" +  getResources().getString(R.string.frame_tabtoadd));
        }
        else if(pictures.size() <= 2) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.frame_tabtoadd1));
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }



    private void showItemMenu(final Uri uri, final View view, final int position) {
        // Long-press menu with Share, Delete and Cancel; each choice dismisses the menu first.
        final Dialog dialog = new Dialog(getActivity());
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.photo_menu_item);

        TextView textViewShare = dialog.findViewById(R.id.textview_share);
        textViewShare.setTypeface(typeface, Typeface.BOLD);
        textViewShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Share from this menu does not go through the isClickAllowed debounce that
                // applies to grid taps.
                showAdThenShare(position, view);
            }
        });


        TextView textViewDelete = dialog.findViewById(R.id.textview_delete);
        textViewDelete.setTypeface(typeface, Typeface.BOLD);

        textViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MyPicturesFragment.this.pendingUri = uri;
                showDeleteDialog(pendingUri);
            }
        });

        TextView textViewCancel = dialog.findViewById(R.id.textview_cancel);
        textViewCancel.setTypeface(typeface, Typeface.BOLD);
        textViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    private void showDeleteDialog(final Uri uri) {
        // Confirmation step; the picture is deleted only from its OK button.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog);


        TextView text = dialog.findViewById(R.id.textview_dialog_title);
        text.setText(getResources().getString(R.string.frame_confirmdelete));
        TextView textMessage = dialog.findViewById(R.id.textview_dialog_message);
        textMessage.setText(this.getResources().getString(R.string.frame_deleteconfirmationmessage));

        Button okButton = dialog.findViewById(R.id.button_dialog_ok);
        okButton.setText(getResources().getString(R.string.shared_common_ok));
        okButton.setTypeface(typeface);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set again so that onPictureDeleted removes the picture this dialog was opened
                // for.
                MyPicturesFragment.this.pendingUri = uri;

                // Result is reported back through onPictureDeleted / onDeleteFailed
                MediaLoader.deleteImage(getActivity(), uri, MyPicturesFragment.this, new FirebaseReporter());
                dialog.dismiss();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.button_dialog_cancel);
        cancelButton.setText(getResources().getString(R.string.shared_common_cancel));
        cancelButton.setTypeface(typeface);
        cancelButton.setOnClickListener(new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                // The dialog can also be cancelled with back, because setCancelable(true) was set
                // above.
                dialog.cancel();
            }
        });

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();

    }

    @Override
    public void onPictureDeleted() {
        // Removes the value set by the Delete handlers, then recomputes the hint with the same 0,
        // 1–2 and 3+ thresholds that loadPictures uses.
        adapter.remove(pendingUri);
        adapter.notifyDataSetChanged();
        if (pictures.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.frame_noframes) + "\n" + getResources().getString(R.string.frame_tabtoadd));
        }
        else if (pictures.size() <= 2) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.frame_tabtoadd1));
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteFailed(String error) {
        // The error text is not shown; the user sees a fixed message.
        Toast.makeText(getActivity(), getResources().getString(R.string.frame_unabletodeletephoto), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("Fragment", "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Fragment", "onCreate");
        // Registered in onCreate, before the fragment starts, as registerForActivityResult
        // requires.
        premiumLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handlePremiumResult(result)
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("Fragment", "onCreateView");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "Daiichi.ttf");

        View rootView = inflater.inflate(R.layout.my_pictures_fragment, container, false);

        gridView =  rootView.findViewById(R.id.all_pictures_gridview);
        emptyText = rootView.findViewById(R.id.textview_empty);
        emptyContainer = rootView.findViewById(R.id.empty_container);
        permissionContainer = rootView.findViewById(R.id.permission_grid_container);

        // app stays null when the application is not a BabyPicsApplication, and sharing then skips
        // the ad step.
        if(getActivity() != null && getActivity().getApplication() instanceof BabyPicsApplication){
            app = (BabyPicsApplication) getActivity().getApplication();
        }

        // Loads now only if permission is already granted; otherwise the panel stays up and
        // loading waits for handlePermissionResult or onResume.
        if(util.PermissionHelper.hasPermission(getActivity(), util.PermissionHelper.PermissionType.IMAGE)){
            permissionContainer.setVisibility(View.GONE);
            loadPictures();
        } else {
            permissionContainer.setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.button_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the system reports that a rationale is due, PermissionHelper shows it with
                // the current showRationale flag; otherwise the request goes straight to the
                // launcher.
                if(util.PermissionHelper.shouldShowRationale(getActivity(), util.PermissionHelper.PermissionType.IMAGE)) {

                    util.PermissionHelper.showRationale(getActivity(), getResources().getString(R.string.permission_image), showRationale, util.PermissionHelper.PermissionType.IMAGE, permissionLauncher);

                }
                else {
                    util.PermissionHelper.requestPermission(permissionLauncher, util.PermissionHelper.PermissionType.IMAGE);
                }
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClickAllowed()) {
                    showAdThenShare(position, view);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the click listener does not also
                // start sharing.
                showItemMenu((Uri)pictures.get(position), view, position);
                return true;
            }
        });


        // The same view as emptyText, looked up again to set its font.
        TextView textViewPhotosTab = rootView.findViewById(R.id.textview_empty);
        textViewPhotosTab.setTypeface(typeface, Typeface.BOLD);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("Fragment", "onResume");
        Log.d("Fragment", "Visibility: " + isVisible());
        if(util.PermissionHelper.hasPermission(getActivity(), util.PermissionHelper.PermissionType.IMAGE)) {
            // Reloads when the flag is set or the panel was up (granted in the app settings); this
            // method never clears the flag.
            if (CreatePictureActivity.pictureSaved || permissionContainer.getVisibility() == View.VISIBLE){
                loadPictures();
            }
            // The panel is hidden only after the check above, because its visibility is what marks
            // a grant made outside the app.
            permissionContainer.setVisibility(View.GONE);
        } else {
            permissionContainer.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onShareAllowed() {
        // Uses the selection saved by showAdThenShare; reached from handlePremiumResult, from
        // showAdThenShare when app is null, and through DialogCallback.
        openShareScreen(this.selectedPosition, this.selectedView);
    }
}
