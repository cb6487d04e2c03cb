/*
 * Builds a sticker view from a FrameRecord and lets the user edit it in place. The constructor
 * stacks the image, a dashed border and three corner icons. A MultiTouchListener drags the whole
 * view, and a separate corner handler resizes or rotates it about a centre fixed at the start of
 * each press. setRecord must run before setLabelLanguage or getComponentInfo, because both use the
 * stored record. Every gesture phase is reported to the ImageStickerListener, and getComponentInfo
 * writes the current geometry and opacity back into that same record.
 */
package com.dalsarix.babypics;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import app.frame.FrameRecord;
import app.frame.GridImages;
import util.DisplayUtils;

/**
 * An image sticker on the canvas, shown from a STICKER record. The body moves it; while its
 * border shows, the corner icons delete it (top left), rotate it (top right) and resize it about
 * its centre (bottom right). The image comes from the downloaded sticker of the label language
 * (stickers/&lt;language&gt;/&lt;name&gt;.png in the sticker folder), else from the drawable of
 * that name, or from the record's path when that is a file. A colour tints the image by
 * multiplying it (white leaves it as it is); the opacity is a 0-100 slider value. The position,
 * size, rotation and opacity go back into the record when it is read with getComponentInfo.
 */
public class ImageStickerView extends RelativeLayout {

    public interface ImageStickerListener {
        void onTouchDown(View v);

        void onTouchMove(View v);

        void onTouchUp(View v);

        void onScaleDown(View v);

        void onScaleMove(View v);

        void onScaleUp(View v);

        void onRotateDown(View v);

        void onRotateMove(View v);

        void onRotateUp(View v);

        void onDelete();
    }

    private final ImageView imageView, scaleIcon, rotateIcon, deleteIcon;
    private final View borderView;
    private final int iconSize;
    private ImageStickerListener listener;
    private FrameRecord record;
    private String currentLanguage = "";
    private boolean borderVisible = false;
    private int color = Color.WHITE;
    private int opacity = 100;
    // the record's geometry, the base of setScale
    private float baseX, baseY;
    private int baseWidth, baseHeight;
    // state captured when a corner icon is pressed
    private float centerX, centerY, startDistance, startAngle, startRotation;
    private int startWidth, startHeight;

    public ImageStickerView(Context context) {
        super(context);
        // Icon edge in pixels. Twice this is also the smallest width or height the resize handle
        // allows, so the corner icons never overlap.
        iconSize = DisplayUtils.dpToPx(context, 30);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These margins are raw pixels, not dp, and keep the image a little inside the border.
        imageParams.setMargins(5, 5, 5, 5);
        addView(imageView, imageParams);

        borderView = new View(context);
        GradientDrawable border = new GradientDrawable();
        // A dashed white line of 1 dp, with 10 px dashes and 6 px gaps.
        border.setStroke(DisplayUtils.dpToPx(context, 1), Color.WHITE, 10, 6);
        borderView.setBackground(border);
        // Children added later draw on top, so the border lies over the image and the icons lie
        // over both.
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteIcon = addIcon(R.drawable.ic_cancel, ALIGN_PARENT_LEFT);
        rotateIcon = addIcon(R.drawable.ic_rotate, ALIGN_PARENT_RIGHT);
        scaleIcon = addIcon(R.drawable.ic_scale, ALIGN_PARENT_RIGHT);
        ((LayoutParams) scaleIcon.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ImageStickerView.this);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        scaleIcon.setOnTouchListener(cornerTouch);
        rotateIcon.setOnTouchListener(cornerTouch);

        // Scaling and rotation are turned off here, so body drags only move the view, and size and
        // angle change only through the corner icons. The callbacks just forward down, move and up
        // to the sticker listener.
        setOnTouchListener(new MultiTouchListener().setScaleEnabled(false).setRotateEnabled(false)
                .setOnTouchCallbackListener(new MultiTouchListener.TouchCallbackListener() {
                    @Override
                    public void onTouchCallback(View view) {
                        if (listener != null) {
                            listener.onTouchDown(ImageStickerView.this);
                        }
                    }

                    @Override
                    public void onTouchMove(View view, MotionEvent event) {
                        if (listener != null) {
                            listener.onTouchMove(ImageStickerView.this);
                        }
                    }

                    @Override
                    public void onTouchUpCallback(View view) {
                        if (listener != null) {
                            listener.onTouchUp(ImageStickerView.this);
                        }
                    }
                }));
        setBorderVisibility(false);
    }

    private ImageView addIcon(int resId, int horizontalRule) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(resId);
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        params.addRule(horizontalRule);
        addView(icon, params);
        return icon;
    }

    /**
     * Bottom-right icon: the size follows the finger's distance from the centre, which stays in
     * place. Top-right icon: the rotation follows the finger's angle around the centre.
     */
    private final OnTouchListener cornerTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean scaling = v == scaleIcon;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The centre is captured only on the press, in parent coordinates (getX includes
                // translation). Both handles measure against it for the rest of the gesture.
                centerX = getX() + getWidth() / 2f;
                centerY = getY() + getHeight() / 2f;
            }
            // the finger relative to the centre, in the parent's coordinates
            int[] origin = new int[2];
            ((View) getParent()).getLocationOnScreen(origin);
            // Subtracting the parent's screen origin puts the raw screen coordinates in the same
            // frame as centerX and centerY.
            float dx = event.getRawX() - origin[0] - centerX;
            float dy = event.getRawY() - origin[1] - centerY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps ancestors from taking over the gesture once a handle is pressed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    startDistance = (float) Math.hypot(dx, dy);
                    startAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
                    startWidth = getWidth();
                    startHeight = getHeight();
                    startRotation = getRotation();
                    if (listener != null) {
                        if (scaling) {
                            listener.onScaleDown(ImageStickerView.this);
                        } else {
                            listener.onRotateDown(ImageStickerView.this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (scaling) {
                        // The size follows the ratio of the finger's distances from the centre. A
                        // press exactly on the centre gives distance 0, so the factor falls back
                        // to 1. Example: press 100 px from the centre on a 200 x 150 sticker and
                        // drag out to 150 px; the factor is 1.5 and the new size is 300 x 225.
                        float factor = startDistance > 0 ? (float) Math.hypot(dx, dy) / startDistance : 1;
                        setSize(Math.max(2 * iconSize, (int) (startWidth * factor)),
                                Math.max(2 * iconSize, (int) (startHeight * factor)));
                        // The new size is read from the layout params because getWidth and
                        // getHeight change only after the next layout. Re-centring keeps centerX
                        // and centerY in place.
                        setX(centerX - getLayoutParams().width / 2f);
                        setY(centerY - getLayoutParams().height / 2f);
                        if (listener != null) {
                            listener.onScaleMove(ImageStickerView.this);
                        }
                    } else {
                        // Adds the change in the finger's angle to the rotation at the press. With
                        // y pointing down, a finger moving from right of the centre (0 degrees) to
                        // below it (90) turns the view 90 degrees clockwise, as setRotation
                        // expects. The 360-degree jump where atan2 wraps past 180 looks the same
                        // on screen.
                        setRotation(startRotation + (float) Math.toDegrees(Math.atan2(dy, dx)) - startAngle);
                        if (listener != null) {
                            listener.onRotateMove(ImageStickerView.this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        if (scaling) {
                            listener.onScaleUp(ImageStickerView.this);
                        } else {
                            listener.onRotateUp(ImageStickerView.this);
                        }
                    }
                    break;
            }
            // Consumes every event so the handle receives the rest of the gesture.
            return true;
        }
    };

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet added to a parent may have no layout params, so new ones are created.
        if (params == null) {
            setLayoutParams(new LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Shows the record's sticker in language at the record's place, size, rotation and opacity
     * (an alpha of 0 is full opacity).
     */
    public void setRecord(FrameRecord record, String language) {
        this.record = record;
        baseX = record.getX();
        baseY = record.getY();
        baseWidth = record.getWidth();
        baseHeight = record.getHeight();
        setSize(baseWidth, baseHeight);
        setX(baseX);
        setY(baseY);
        setRotation(record.getRotation());
        applySeekProgress(record.getAlpha() == 0 ? 100 : record.getAlpha());
        setLabelLanguage(record.getId(), language);
    }

    /**
     * Shows the sticker in another label language. id is the record's id, as the editor passes it.
     */
    public void setLabelLanguage(int id, String language) {
        record.setId(id);
        currentLanguage = language;
        String name = record.getPath();
        File labelled = new File(GridImages.getStorageDir(getContext()),
                "stickers" + File.separator + language + File.separator + name + ".png");
        // A record path that is an existing file comes first, then the downloaded sticker for this
        // language, then a drawable named by the path. getIdentifier gives 0 when no drawable has
        // that name.
        if (new File(name).isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(name));
        } else if (labelled.isFile()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(labelled.getPath()));
        } else {
            imageView.setImageResource(getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
        }
    }

    /**
     * Scales the record's position and size, so repeated calls do not compound.
     */
    public void setScale(float scaleX, float scaleY) {
        // Scales the geometry kept from setRecord, not the current one, so drags and resizes made
        // since then are dropped. Example: base x 100 and width 200 with scale 0.5 give x 50 and
        // width 100, and a second call with 0.5 still gives 50 and 100.
        setX(baseX * scaleX);
        setY(baseY * scaleY);
        setSize((int) (baseWidth * scaleX), (int) (baseHeight * scaleY));
    }

    public FrameRecord getComponentInfo() {
        // Writes into the same record object and returns it. Width and height come from the layout
        // params, which hold the size last set even before a layout pass.
        record.setX(getX());
        record.setY(getY());
        record.setWidth(getLayoutParams().width);
        record.setHeight(getLayoutParams().height);
        record.setRotation(getRotation());
        // The alpha field receives the 0-100 slider value.
        record.setAlpha(opacity);
        return record;
    }

    public String getCurrent_language() {
        return currentLanguage;
    }

    public void setListener(ImageStickerListener listener) {
        this.listener = listener;
    }

    public boolean getBorderVisbilty() {
        return borderVisible;
    }

    public void setBorderVisibility(boolean visible) {
        borderVisible = visible;
        // GONE also stops the icons from receiving touches, so delete, resize and rotate only work
        // while the border shows.
        int visibility = visible ? VISIBLE : GONE;
        borderView.setVisibility(visibility);
        deleteIcon.setVisibility(visibility);
        rotateIcon.setVisibility(visibility);
        scaleIcon.setVisibility(visibility);
    }

    public void setColor(int color) {
        this.color = color;
        // Only the image is tinted; the border and icons keep their look. Example: pure red keeps
        // each pixel's red channel and zeroes its green and blue.
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public int getImgColor() {
        return color;
    }

    /**
     * progress is the opacity slider value, 0 (invisible) to 100 (opaque).
     */
    public void applySeekProgress(int progress) {
        opacity = progress;
        // Only the image fades; the border and icons stay opaque. Example: a progress of 40 gives
        // alpha 0.4.
        imageView.setAlpha(progress / 100f);
    }

    public int getOpecitySticker() {
        return opacity;
    }

    /**
     * These nudge the sticker by one pixel.
     */
    public void incrementX() {
        setX(getX() + 1);
    }

    public void decrementX() {
        setX(getX() - 1);
    }

    public void incrementY() {
        setY(getY() + 1);
    }

    public void decrementY() {
        setY(getY() - 1);
    }
}
