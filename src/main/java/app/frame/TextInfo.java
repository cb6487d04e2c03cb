package app.frame;

/**
 * A mutable bag of text settings with no validation. Color is ARGB and starts opaque black. Text
 * alpha starts at 100 percent, background alpha at 255, and the background drawable is held as the
 * string "0" (none).
 *
 * Callers reach the same fields under two sets of names; each field below lists its other names:
 * xPos = X = lineSpacing, yPos = Y = letterSpacing, height = gravity, fontName = fontFamily,
 * textColor = color, textAlpha = scalePercent = opacity, shadowColor = paddingLeft,
 * shadowProgress = paddingTop, bgColor = margin, bgDrawable = rotation (String), bgAlpha = alpha,
 * rotation (float) = strokeWidth, step (the z-order) = textSize.
 */
public class TextInfo {
    private float xPos;
    private float yPos;
    private int width;
    private int height;
    private String text = "";
    /**
     * "default" matches the name that FontAdapter.selectFontByName maps to the first, built-in
     * font entry.
     */
    private String fontName = "default";
    private int textColor = 0xff000000;
    private int textAlpha = 100;
    private int shadowColor;
    private int shadowProgress;
    private int bgColor = 0;
    private String bgDrawable = "0";
    private int bgAlpha = 255;
    private float rotation;
    // 1 leaves a new text sticker movable (StickerView.applyTextInfo locks it on 0).
    private int unlocked = 1;
    private int step;
    private String label = "";

    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    public void setX(float xPos) {
        this.xPos = xPos;
    }

    public float getXPos() {
        return xPos;
    }

    public float getLineSpacing() {
        return xPos;
    }

    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    public void setY(float yPos) {
        this.yPos = yPos;
    }

    public float getYPos() {
        return yPos;
    }

    public float getLetterSpacing() {
        return yPos;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getGravity() {
        return height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontFamily() {
        return fontName;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getColor() {
        return textColor;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getScalePercent() {
        return textAlpha;
    }

    public int getOpacity() {
        return textAlpha;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getPaddingLeft() {
        return shadowColor;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public int getPaddingTop() {
        return shadowProgress;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getMargin() {
        return bgColor;
    }

    public void setBgDrawable(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public void setRotation(String bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public String getBgDrawable() {
        return bgDrawable;
    }

    public String getRotation() {
        return bgDrawable;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getAlpha() {
        return bgAlpha;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getStrokeWidth() {
        return rotation;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTextSize() {
        return step;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
