// Stand-in for the ad dialog library's dialog (the library can't be had here): a plain dialog
// with a title, a message and two buttons; the positive one asks for the rewarded video.
package addialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AdController {

    public interface AdListener {
        void onAdClosed();

        void onAdRewarded();
    }

    private final Dialog dialog;
    private final TextView title;
    private final TextView message;
    private final Button positive;
    private final Button negative;

    AdController(Dialog dialog, TextView title, TextView message, Button positive, Button negative, final AdListener listener) {
        this.dialog = dialog;
        this.title = title;
        this.message = message;
        this.positive = positive;
        this.negative = negative;
        positive.setOnClickListener(v -> listener.onAdRewarded());
        negative.setOnClickListener(v -> listener.onAdClosed());
    }

    public void setConfig(AdDialogConfig config) {
        title.setText(config.title);
        message.setText(config.message);
        message.setVisibility(config.message != null ? View.VISIBLE : View.GONE);
        positive.setText(config.positiveText);
        negative.setText(config.negativeText);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
