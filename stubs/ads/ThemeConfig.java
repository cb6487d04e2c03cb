// Stand-in for the ad library's theme settings (the ad SDK can't be had here).
package ads;

public class ThemeConfig {

    public static class Colors {
        public int textColor;
        public int subtitleColor;
        public int accentColor;
        public int backgroundColor;
        public String thinFontFile;
        public String picFontFile;
    }
}
