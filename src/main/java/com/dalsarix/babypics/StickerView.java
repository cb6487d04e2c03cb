/*
 * A movable, resizable text sticker built as a RelativeLayout that stacks a background image, a
 * border image, an auto-resizing text view, a delete icon and a scale handle. init builds these
 * children once; dragging the scale handle resizes the sticker around its center by changing its
 * width, height and margins, while touches on the body go to a TouchHandler and a GestureDetector.
 * Styling setters update both the child views and mirrored fields; getTextInfo snapshots those
 * fields into a TextInfo, and applyTextInfo restores one and keeps it for scaleTo. Gestures and
 * deletion are reported through an optional StickerListener.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.frame.CrashLogger;
import app.frame.ImageUtils;
import app.frame.TextInfo;

/**
 * Acts as the TouchHandler's callback so body touches can be forwarded to the listener.
 */
public class StickerView extends RelativeLayout implements TouchHandler.TouchCallback {



    /**
     * The scale callbacks come from the scale handle, the touch callbacks from the TouchHandler on
     * the body, onDelete after the delete animation ends and the view is removed, and onDoubleTap
     * from the gesture detector.
     */
    public interface StickerListener {
        void onScaleDown(View v);

        void onScaleMove(View v);

        void onScaleUp(View v);

        void onTouchUp(View v);

        void onTouchMove(View v);

        void onTouchDown(View v);

        void onDelete();

        void onDoubleTap();
    }

    /**
     * Loaded in init. deleteAnimation is shared by the text and the background so both slide out
     * together, and its end triggers removal.
     */
    Animation textAnimation, deleteAnimation, borderAnimation;
    private ImageView scaleIcon, borderView, bgImage, deleteIcon;
    private AutoResizeTextView textView;
    private Context context;
    // size of scale drawable.
    private int minSize;
    // state captured when a scale gesture starts
    int startWidth;
    int startHeight;
    /**
     * Touch point at ACTION_DOWN in the sticker's parent coordinates; every move is measured from
     * it rather than from the previous move.
     */
    int pivotX, pivotY;
    int startLeftMargin;
    int startTopMargin;
    private boolean borderVisible = false;
    /**
     * width and height hold the last committed size in pixels, used to decode the background
     * bitmap and reported by getTextInfo; unlocked is 1 when body touch is enabled and 0 when not.
     */
    private int width, height, unlocked = 1;
    private String fontName = "", text = "";
    private float rotation;
    /**
     * textAlpha uses a 0..100 scale while bgAlpha uses 0..255, matching the divisors in their
     * setters.
     */
    private int textColor = Color.BLACK, textAlpha = 100, shadowProgress = 0, shadowColor = 0, bgColor = 0, bgAlpha = 255;
    /**
     * The string "0" marks "no drawable background"; any other value is looked up as a drawable
     * resource name.
     */
    private String bgDrawable = "0";
    /**
     * Set only by applyTextInfo; scaleTo reads its position and size, so applyTextInfo must run
     * before scaleTo.
     */
    private TextInfo textInfo;
    /**
     * Exclusive upper bounds for resizing; while both stay 0 no resize is applied, because a
     * positive size is never below 0, so setMaxSize must be called first.
     */
    float maxWidth = 0, maxHeight = 0;
    public boolean touchEnabled = true;

    private StickerListener listener = null;

    public StickerView(Context context) {
        super(context);
        init(context);
    }


    private GestureDetector gestureDetector = null;


    /**
     * Uses the system display density rather than the passed context and truncates, e.g. 30dp at
     * density 2.75 gives 82.5, stored as 82.
     */
    public int dpToPx(Context context, int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Must run before setTouchEnabled(true), which hands this detector to the TouchHandler; init
     * keeps that order.
     */
    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {

                // Reporting the down as handled lets the detector go on to see the later events of
                // the gesture, including a double tap.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                return true;

            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }
        });
    }


    /**
     * Installed only on the scale handle. Drag distance along the sticker's own axes grows each
     * dimension by twice that distance and pulls the margin back by once, so both edges move out
     * and the center stays fixed.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {


            // v is the scale handle, so its parent is this sticker; the point is mapped into the
            // sticker's parent so it is measured in a frame the resize itself does not move.
            final StickerView parent = (StickerView) v.getParent();

            // get the touched point. ( x and y )
            float xy[] = {
                    event.getX(), event.getY()
            };

            // convert touch point to outside view.
            try {
                xy = ImageUtils.mapPointToParent(xy, v, (ViewGroup) parent.getParent());
                int pointerX = (int) xy[0];
                int pointerY = (int) xy[1];

                RelativeLayout.LayoutParams parentParams =
                        (LayoutParams) getLayoutParams();

                // Compares the raw action, so secondary-pointer down and up events match none of
                // these cases.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // keep the parent from intercepting touch events
                        parent.requestDisallowInterceptTouchEvent(true);

                        if (listener != null) {
                            listener.onScaleDown(StickerView.this);
                        }
                        invalidate();

                        // remember the start point, size and margins
                        pivotX = pointerX;
                        pivotY = pointerY;
                        // The start size and margins form the baseline each MOVE is computed from,
                        // so errors don't accumulate over many moves.
                        startWidth = getWidth();
                        startHeight = getHeight();
                        startLeftMargin = parentParams.leftMargin;
                        startTopMargin = parentParams.topMargin;

                        break;

                    case MotionEvent.ACTION_UP:
                        // Commits the final layout size into the fields that getTextInfo reports;
                        // during a drag only the layout params change.
                        width = getLayoutParams().width;
                        height = getLayoutParams().height;


                        if (listener != null) {
                            listener.onScaleUp(StickerView.this);

                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // keep the parent from intercepting touch events

                        parent.requestDisallowInterceptTouchEvent(true);
                        if (listener != null) {
                            listener.onScaleMove(StickerView.this);
                        }

                        // get distance to touched point

                        float angle = (float) Math.toDegrees(Math.atan2(pointerY - pivotY, pointerX - pivotX));
                        // atan2 yields -180..180 degrees; adding 360 to negatives maps the angle
                        // into 0..360.
                        if (angle < 0) {
                            angle = angle + 360;
                        }
                        int dx = pointerX - pivotX;
                        int dy = pointerY - pivotY;

                        // get length that is changed with angle.
                        int rotatedDx = (int) (Math.sqrt(dx * dx + dy * dy) * Math.cos(Math.toRadians(angle - getRotation())));
                        int rotatedDy = (int) (Math.sqrt(dx * dx + dy * dy) * Math.sin(Math.toRadians(angle - getRotation())));

                        // manipulate view's width, and margin by changed length.
                        int increaseWidth = rotatedDx * 2;
                        int increaseHeight = rotatedDy * 2;

                        // Each axis is checked on its own, strictly between minSize and the
                        // maximum; an axis out of range keeps the value it was last given.
                        if (increaseWidth + startWidth > minSize) {
                            if (increaseWidth + startWidth < maxWidth) {
                                parentParams.width = startWidth + (increaseWidth);
                                parentParams.leftMargin = startLeftMargin - rotatedDx;
                            }
                        }
                        if (increaseHeight + startHeight > minSize) {
                            if (increaseHeight + startHeight < maxHeight) {

                                parentParams.height = startHeight + (increaseHeight);
                                parentParams.topMargin = startTopMargin - rotatedDy;
                            }
                        }

                        setLayoutParams(parentParams);


                        // The background bitmap is decoded again at the new size on every move;
                        // width and height must be updated first because setBgDrawable decodes at
                        // those values.
                        if (!bgDrawable.equals("0")) {
                            width = getLayoutParams().width;
                            height = getLayoutParams().height;
                            setBgDrawable(bgDrawable);
                        }


                        performLongClick();


                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always consuming keeps MOVE and UP events coming to the handle for the rest of the
            // gesture.
            return true;
        }
    };

    @Override
    public void onTouchMove2(View v) {
        if (listener != null)
            listener.onTouchMove(v);

    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    /**
     * Reads from the text view, while getTextInfo uses the text field; setText writes both.
     */
    public String getText() {
        return textView.getText().toString();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Builds a new TextInfo each call. Position and rotation come from the live view, but size
     * comes from the width and height fields, which lag the layout params until the scale gesture
     * ends.
     */
    public TextInfo getTextInfo() {

        TextInfo textInfo = new TextInfo();

        textInfo.setXPos(getX());
        textInfo.setYPos(getY());
        textInfo.setWidth(width);
        textInfo.setHeight(height);
        textInfo.setText(text);
        textInfo.setFontName(fontName);
        textInfo.setTextColor(textColor);
        textInfo.setTextAlpha(textAlpha);
        textInfo.setShadowColor(shadowColor);
        textInfo.setShadowProgress(shadowProgress);
        textInfo.setBgColor(bgColor);
        textInfo.setBgDrawable(bgDrawable);
        textInfo.setBgAlpha(bgAlpha);
        textInfo.setRotation(getRotation());
        textInfo.setUnlocked(unlocked);

        return textInfo;
    }

    /**
     * These nudge steps change translation by one pixel and leave the layout margins untouched.
     */
    public void moveLeft() {
        setX(getX() - 1);
    }

    public void moveUp() {
        setY(getY() - 1);
    }

    public void moveRight() {
        setX(getX() + 1);
    }

    public void moveDown() {
        setY(getY() + 1);

    }

    /**
     * Child order sets the drawing order: background lowest, then border, text, delete icon and
     * scale handle on top, so the handles draw above the text and receive touches first. The
     * sticker starts 200dp square with 30dp handles.
     */
    public void init(Context context) {
        this.context = context;
        textView = new AutoResizeTextView(this.context);
        scaleIcon = new ImageView(this.context);
        borderView = new ImageView(this.context);
        bgImage = new ImageView(this.context);
        deleteIcon = new ImageView(this.context);
        minSize = dpToPx(this.context, 30);
        width = dpToPx(this.context, 200);
        height = dpToPx(this.context, 200);
        scaleIcon.setImageResource(R.drawable.ic_scale);
        borderView.setImageResource(R.drawable.stiker_border);
        bgImage.setImageResource(0);
        deleteIcon.setImageResource(R.drawable.ic_cancel);


        LayoutParams parentParams = new LayoutParams(width, height);
        LayoutParams scaleParams = new LayoutParams(minSize, minSize);
        scaleParams.addRule(ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(ALIGN_PARENT_RIGHT);
        scaleParams.setMargins(5, 5, 5, 5);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textParams.setMargins(5, 5, 5, 5);
        LayoutParams deleteParams = new LayoutParams(minSize, minSize);
        deleteParams.addRule(ALIGN_PARENT_TOP);
        deleteParams.addRule(ALIGN_PARENT_LEFT);
        deleteParams.setMargins(5, 5, 5, 5);
        LayoutParams borderParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // set parent params.
        setLayoutParams(parentParams);


        // @important --------------------------------------------
        // setParent Views.
        // border_iv
        this.addView(bgImage);
        bgImage.setLayoutParams(bgParams);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(borderView);
        borderView.setLayoutParams(borderParams);
        borderView.setTag("border_iv");
        // sticker view
        this.addView(textView);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(1000);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(10);
        // delete_iv
        this.addView(deleteIcon);

        deleteIcon.setLayoutParams(deleteParams);
        // The listener is attached before the animation starts; removal and onDelete wait for
        // onAnimationEnd, using the parent captured at click time, while the border and handles
        // hide at once.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup parentView = (ViewGroup) getParent();

                deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parentView.removeView(StickerView.this);
                        if (listener != null) {
                            listener.onDelete();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textView.startAnimation(deleteAnimation);
                bgImage.startAnimation(deleteAnimation);
                setBorderVisibility(false);
            }
        });
        // scale_iv
        this.addView(scaleIcon);
        scaleIcon.setLayoutParams(scaleParams);
        scaleIcon.setTag("scale_iv");
        scaleIcon.setOnTouchListener(onTouchListener);

        // Taken from the view at construction.
        rotation = getRotation();
        borderAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_plain);
        textAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_in);
        deleteAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        setupGestureDetector();
        // Touch starts enabled, which sets unlocked to 1 and installs the body's TouchHandler.
        touchEnabled = setTouchEnabled(true);

    }

    @Override
    public void onTouchCallback(View v) {
        if (listener != null) {
            listener.onTouchDown(v);
        }
    }

    @Override
    public void onTouchUpCallback(View v) {
        if (listener != null) {
            listener.onTouchUp(v);
        }
    }

    public int getUnlocked() {
        return unlocked;
    }

    /**
     * Scales from the stored TextInfo rather than the current state, so repeated calls don't
     * compound: xPos 100 and width 200 with sx 1.5 give x 150 and width 300.
     */
    public void scaleTo(float sx, float sy) {


        setX(textInfo.getXPos() * sx);
        setY(textInfo.getYPos() * sy);
        width = (int) (textInfo.getWidth() * sx);
        getLayoutParams().width = width;
        height = (int) (textInfo.getHeight() * sy);
        getLayoutParams().height = height;


    }

    /**
     * Returns its argument. Each enabling call installs a new TouchHandler that shares the one
     * gesture detector; disabling removes the body listener only, and the scale handle keeps its
     * own.
     */
    public boolean setTouchEnabled(boolean unlocked) {

        if (unlocked) {
            this.unlocked = 1;
            setOnTouchListener(new TouchHandler().setTransformEnabled(true).setTouchCallback(this).setGestureDetector(gestureDetector));
            return true;
        } else {
            this.unlocked = 0;
            setOnTouchListener(null);
            return false;

        }

    }

    /**
     * Bounds are compared against the size being computed during a scale drag.
     */
    public void setMaxSize(float maxWidth, float maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }


    /**
     * Progress runs 0..255 like the bar and is divided by 255 to give the view alpha.
     */
    public void setBgAlpha(int progress) {
        Log.i("progress", "progress : " + progress);
        bgImage.setAlpha(progress / 255f);
        bgAlpha = progress;

    }

    /**
     * Colour and drawable backgrounds exclude each other: setting a colour clears the drawable
     * marker and the bitmap.
     */
    public void setBgColor(int color) {

        bgDrawable = "0";
        bgColor = color;
        bgImage.setImageBitmap(null);
        bgImage.setBackgroundColor(color);

    }

    /**
     * Clears the colour to 0 so only the bitmap shows. The drawable is found by name in this
     * package and decoded at the current width and height.
     */
    public void setBgDrawable(String drawableString) {

        bgDrawable = drawableString;
        bgColor = 0;
        Bitmap bmp = ImageUtils.decodeScaledBitmap(context, getResources().getIdentifier(drawableString, "drawable", context.getPackageName()), width, height);

        bgImage.setImageBitmap(bmp);
        bgImage.setBackgroundColor(bgColor);


    }

    /**
     * Showing only animates when the border was not already visible, so repeated calls don't
     * restart the bounce; hiding always hides the border and both handles and clears the
     * background.
     */
    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        if (visible) {
            setBackgroundResource(2131230985);
            if (borderView.getVisibility() != VISIBLE) {
                borderView.setVisibility(VISIBLE);
                scaleIcon.setVisibility(VISIBLE);
                deleteIcon.setVisibility(VISIBLE);
                textView.startAnimation(borderAnimation);

            }
        } else {
            borderView.setVisibility(GONE);
            scaleIcon.setVisibility(GONE);
            deleteIcon.setVisibility(GONE);
            setBackgroundResource(0);

        }
    }

    public void setText(String text) {
        textView.setText(text);
        this.text = text;
        textView.startAnimation(textAnimation);
    }

    /**
     * Example: progress 50 gives alpha 0.5.
     */
    public void setTextAlpha(int progress) {
        textView.setAlpha(progress / 100f);
        textAlpha = progress;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
        textColor = color;
    }

    /**
     * "default" or an empty name selects the default typeface; other names are asset paths. On any
     * failure, including a null name, the error is logged and both the typeface and fontName stay
     * as they were.
     */
    public void setTextFont(String fontName) {

        try {
            Typeface type;
            if (fontName.equals("default") || fontName.equals("")) {
                type = Typeface.DEFAULT;
            } else {
                type = Typeface.createFromAsset(context.getAssets(), fontName);
            }
            textView.setTypeface(type);
            this.fontName = fontName;

        } catch (Exception e) {
            CrashLogger.logException(e, "Exception");
        }
    }

    public void setTextShadowColor(int color) {
        shadowColor = color;

        // The radius is the shadow progress with zero offset, so the shadow surrounds the text
        // evenly; each shadow setter reapplies the other's stored value.
        textView.setShadowLayer(shadowProgress, 0, 0, color);
    }

    public void setTextShadowProg(int progress) {
        shadowProgress = progress;
        textView.setShadowLayer(shadowProgress, 0, 0, shadowColor);
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public StickerView setListener(StickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Copies every field first, then pushes them into the views through the setters, so setText
     * also plays the text animation. width and height are set before setBgDrawable so the bitmap
     * decodes at the restored size.
     */
    public void applyTextInfo(TextInfo textInfo, boolean isClipArt) {
        this.textInfo = textInfo;
        width = textInfo.getWidth();
        height = textInfo.getHeight();
        text = textInfo.getText();
        fontName = textInfo.getFontName();
        textColor = textInfo.getTextColor();
        textAlpha = textInfo.getTextAlpha();
        shadowColor = textInfo.getShadowColor();
        shadowProgress = textInfo.getShadowProgress();
        bgColor = textInfo.getBgColor();
        bgDrawable = textInfo.getBgDrawable();
        bgAlpha = textInfo.getBgAlpha();
        rotation = textInfo.getStrokeWidth();
        unlocked = textInfo.getUnlocked();

        setX(textInfo.getXPos());
        setY(textInfo.getYPos());
        setText(text);
        setTextFont(fontName);
        setTextColor(textColor);
        setTextAlpha(textAlpha);

        setTextShadowColor(shadowColor);

        setTextShadowProg(shadowProgress);
        // If a TextInfo carries both a colour and a drawable, setBgColor resets bgDrawable to "0"
        // before the check below, so the colour wins.
        if (bgColor != 0) {
            setBgColor(bgColor);
        } else {

            bgImage.setBackgroundColor(0);
        }
        if (!bgDrawable.equals("0")) {
            setBgDrawable(bgDrawable);
        } else {
            bgImage.setImageBitmap(null);
        }
        setBgAlpha(bgAlpha);


        setRotation(rotation);
        // For clip art the stored size is not applied to the layout params.
        if (!isClipArt) {

            getLayoutParams().width = width;
            getLayoutParams().height = height;
            postInvalidate();
        }
        // The restored unlocked value decides whether the body listener is installed.
        if (unlocked == 1) {
            setTouchEnabled(true);
        } else {
            setTouchEnabled(false);
        }
    }

}
