package app.frame;

/**
 * A mutable bag of text settings with no validation. Color is ARGB and starts opaque black. Alpha
 * starts at 255, scale at 100 percent, rotation is held as the string "0", and maxLines starts at
 * 1.
 */
public class TextInfo {
    private int height;
    private int width;
    private float lineSpacing = 0f;
    private float letterSpacing = 0f;
    private float strokeWidth;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private String text = "";
    private int color = 0xff000000;
    private int scalePercent = 100;
    private int step;
    private String label = "";
    private int margin = 0;
    private int alpha = 255;
    private String rotation = "0";
    /**
     * "default" matches the name that FontAdapter.selectFontByName maps to the first, built-in
     * font entry.
     */
    private String fontFamily = "default";
    private int gravity;
    private int textSize;
    private int maxLines = 1;

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setScalePercent(int scalePercent) {
        this.scalePercent = scalePercent;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMaxLines(int step) {
        this.step = step;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getStep() {
        return maxLines;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getMargin() {
        return margin;
    }

    public String getRotation() {
        return rotation;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getGravity() {
        return gravity;
    }

    public int getTextSize() {
        return textSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getHeight() {
        return height;
    }

    public String getText() {
        return text;
    }

    public int getScalePercent() {
        return scalePercent;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public int getWidth() {
        return width;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setStep(int s) {
        maxLines = s;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

}
