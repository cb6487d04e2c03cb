// Stand-in for the premium paywall library's builder (the library and Play billing can't be had
// here): collects the look of RewardDialog. Fonts are asset file names, icons and backgrounds are
// drawable names, text sizes are sp, sizes and paddings px.
package premium;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ImageView;

import billing.BillingHelper;

public class DialogBuilder {

    final Activity activity;
    final RewardDialog.RewardDialogListener listener;
    final BillingHelper billingHelper;
    String title, description, closeIcon, headerFont, textFont, descriptionFont, bulletIcon, offerBanner;
    String restoreButtonBackground, purchaseButtonBackground, rewardButtonBackground, supportEmail;
    ImageView.ScaleType closeIconScaleType = ImageView.ScaleType.FIT_CENTER;
    int closeIconWidth = 60, closeIconHeight = 60;
    int[] closeIconPadding = {0, 0, 0, 0}, buttonPadding = {0, 0, 0, 0}, bulletMargin = {0, 0, 0, 0};
    int backgroundColor = Color.WHITE, headerBackgroundColor = Color.TRANSPARENT, headerTextColor = Color.BLACK;
    int headerTextSize = 20, descriptionColor = Color.BLACK, bulletIconColor = 0, offerBackgroundColor = Color.TRANSPARENT;
    int offerTextColor = Color.BLACK, footerTextColor = Color.BLACK, buttonCornerRadius = 0;
    int purchaseButtonTextColor = Color.BLACK, restoreButtonTextColor = Color.BLACK, rewardButtonTextColor = Color.BLACK;
    int purchaseButtonTextSize = 18, restoreButtonTextSize = 14, rewardButtonTextSize = 16;
    int bulletSpacing = 0, bulletTextSize = 16, bulletTextColor = Color.BLACK;
    boolean rewardOptionEnabled = false;

    private DialogBuilder(Activity activity, RewardDialog.RewardDialogListener listener, BillingHelper billingHelper) {
        this.activity = activity;
        this.listener = listener;
        this.billingHelper = billingHelper;
    }

    public static DialogBuilder create(Activity activity, RewardDialog.RewardDialogListener listener, BillingHelper billingHelper) {
        return new DialogBuilder(activity, listener, billingHelper);
    }

    public DialogBuilder setTitle(String title) { this.title = title; return this; }
    public DialogBuilder setDescription(String description) { this.description = description; return this; }
    public DialogBuilder setDescriptionColor(int color) { descriptionColor = color; return this; }
    public DialogBuilder setDescriptionFont(String font) { descriptionFont = font; return this; }
    public DialogBuilder setCloseIcon(String drawableName) { closeIcon = drawableName; return this; }
    public DialogBuilder setCloseIconScaleType(ImageView.ScaleType scaleType) { closeIconScaleType = scaleType; return this; }
    public DialogBuilder setCloseIconSize(int width, int height) { closeIconWidth = width; closeIconHeight = height; return this; }
    public DialogBuilder setCloseIconPadding(int left, int top, int right, int bottom) { closeIconPadding = new int[]{left, top, right, bottom}; return this; }
    public DialogBuilder setBackgroundColor(int color) { backgroundColor = color; return this; }
    public DialogBuilder setHeaderBackgroundColor(int color) { headerBackgroundColor = color; return this; }
    public DialogBuilder setHeaderTextColor(int color) { headerTextColor = color; return this; }
    public DialogBuilder setHeaderTextSize(int size) { headerTextSize = size; return this; }
    public DialogBuilder setHeaderFont(String font) { headerFont = font; return this; }
    public DialogBuilder setTextFont(String font) { textFont = font; return this; }
    public DialogBuilder setBulletIcon(String drawableName) { bulletIcon = drawableName; return this; }
    public DialogBuilder setBulletIconColor(int color) { bulletIconColor = color; return this; }
    public DialogBuilder setBulletSpacing(int spacing) { bulletSpacing = spacing; return this; }
    public DialogBuilder setBulletMarginLeft(int margin) { bulletMargin[0] = margin; return this; }
    public DialogBuilder setBulletMarginTop(int margin) { bulletMargin[1] = margin; return this; }
    public DialogBuilder setBulletMarginRight(int margin) { bulletMargin[2] = margin; return this; }
    public DialogBuilder setBulletMarginBottom(int margin) { bulletMargin[3] = margin; return this; }
    public DialogBuilder setBulletTextSize(int size) { bulletTextSize = size; return this; }
    public DialogBuilder setBulletTextColor(int color) { bulletTextColor = color; return this; }
    public DialogBuilder setOfferBackgroundColor(int color) { offerBackgroundColor = color; return this; }
    public DialogBuilder setOfferBanner(String drawableName) { offerBanner = drawableName; return this; }
    public DialogBuilder setOfferTextColor(int color) { offerTextColor = color; return this; }
    public DialogBuilder setFooterTextColor(int color) { footerTextColor = color; return this; }
    public DialogBuilder setPurchaseButtonTextColor(int color) { purchaseButtonTextColor = color; return this; }
    public DialogBuilder setPurchaseButtonTextSize(int size) { purchaseButtonTextSize = size; return this; }
    public DialogBuilder setPurchaseButtonBackground(String drawableName) { purchaseButtonBackground = drawableName; return this; }
    public DialogBuilder setRestoreButtonTextColor(int color) { restoreButtonTextColor = color; return this; }
    public DialogBuilder setRestoreButtonTextSize(int size) { restoreButtonTextSize = size; return this; }
    public DialogBuilder setRestoreButtonBackground(String drawableName) { restoreButtonBackground = drawableName; return this; }
    public DialogBuilder setRewardButtonTextColor(int color) { rewardButtonTextColor = color; return this; }
    public DialogBuilder setRewardButtonTextSize(int size) { rewardButtonTextSize = size; return this; }
    public DialogBuilder setRewardButtonBackground(String drawableName) { rewardButtonBackground = drawableName; return this; }
    public DialogBuilder setButtonCornerRadius(int radius) { buttonCornerRadius = radius; return this; }
    public DialogBuilder setButtonPadding(int left, int top, int right, int bottom) { buttonPadding = new int[]{left, top, right, bottom}; return this; }
    public DialogBuilder setRewardOptionEnabled(boolean enabled) { rewardOptionEnabled = enabled; return this; }
    public DialogBuilder setSupportEmail(String email) { supportEmail = email; return this; }

    // Without a store there is no price, offer title or purchase progress to show, so these
    // colours have nothing to apply to.
    public DialogBuilder setTitleColor(int color) { return this; }
    public DialogBuilder setOfferTitleColor(int color) { return this; }
    public DialogBuilder setOfferPriceColor(int color) { return this; }
    public DialogBuilder setPriceTextColor(int color) { return this; }
    public DialogBuilder setPriceBackgroundColor(int color) { return this; }
    public DialogBuilder setRewardTextColor(int color) { return this; }
    public DialogBuilder setProgressColor(int color) { return this; }
    public DialogBuilder setProgressBackgroundColor(int color) { return this; }

    public RewardDialog build() {
        return new RewardDialog(this);
    }
}
