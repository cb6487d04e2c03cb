/*
 * Builds GPUImage filters by FilterType and tunes them from slider percentages. createFilter
 * constructs the filter, gives the tone curve and lookup types their fixed data, then runs the
 * filter through a FilterAdjuster at 50. FilterAdjuster picks a setter by the filter's runtime
 * class, and that setter maps 0..100 linearly onto one parameter through range. A filter with no
 * matching class gets no setter and ignores adjustments.
 */
package com.dalsarix.babypics.edit_image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.dalsarix.babypics.R;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBDilationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * GPUImage filters for the photo tools: the 25 effects of EffectsActivity and the four sliders of
 * CBSSActivity. Every type gets its own filter class, since both screens ignore a switch to a
 * filter of the class already shown.
 */
public class FilterFactory {

    /**
     * Each new constant needs a case in createFilter, or the default throws. It needs a setter in
     * setterFor only if the filter should respond to a slider.
     */
    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION, SHARPEN,
        SEPIA, HUE, PIXELATION, GRAYSCALE, GAMMA, POSTERIZE, EMBOSS, HIGHLIGHT_SHADOW, RGB,
        MONOCHROME, WHITE_BALANCE, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA, GAUSSIAN_BLUR, DILATION,
        KUWAHARA, RGB_DILATION, TOON, BULGE_DISTORTION, EXPOSURE, SWIRL, FALSE_COLOR, COLOR_BALANCE,
        LEVELS_FILTER_MIN
    }

    /**
     * A new filter already holds the value of slider position 50, where both screens' sliders
     * start, so a thumbnail looks like the first tap and a CBSS bar at 50 leaves the photo as it is.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        GPUImageFilter filter;
        switch (type) {
            case CONTRAST: filter = new GPUImageContrastFilter(); break;
            case BRIGHTNESS: filter = new GPUImageBrightnessFilter(); break;
            case SATURATION: filter = new GPUImageSaturationFilter(); break;
            case SHARPEN: filter = new GPUImageSharpenFilter(); break;
            case SEPIA: filter = new GPUImageSepiaToneFilter(); break;
            case HUE: filter = new GPUImageHueFilter(); break;
            case PIXELATION: filter = new GPUImagePixelationFilter(); break;
            case GRAYSCALE: filter = new GPUImageGrayscaleFilter(); break;
            case GAMMA: filter = new GPUImageGammaFilter(); break;
            case POSTERIZE: filter = new GPUImagePosterizeFilter(); break;
            case EMBOSS: filter = new GPUImageEmbossFilter(); break;
            case HIGHLIGHT_SHADOW: filter = new GPUImageHighlightShadowFilter(); break;
            case RGB: filter = new GPUImageRGBFilter(); break;
            case MONOCHROME: filter = new GPUImageMonochromeFilter(); break;
            case WHITE_BALANCE: filter = new GPUImageWhiteBalanceFilter(); break;
            case VIGNETTE: filter = new GPUImageVignetteFilter(); break;
            case TONE_CURVE:
                // A gentle S curve: darker shadows, brighter highlights.
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // The control points are input-output pairs on 0..1 with both ends pinned, so pure
                // black and white stay put, while a quarter-grey input comes out at 0.18.
                toneCurve.setRgbCompositeControlPoints(new PointF[] {new PointF(0f, 0f),
                        new PointF(0.25f, 0.18f), new PointF(0.75f, 0.82f), new PointF(1f, 1f)});
                filter = toneCurve;
                break;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The lookup table image is decoded anew on every call.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
                filter = lookup;
                break;
            case GAUSSIAN_BLUR: filter = new GPUImageGaussianBlurFilter(); break;
            // The int argument is the dilation radius. These filters have no setter, so the
            // adjustment to 50 below changes nothing.
            case DILATION: filter = new GPUImageDilationFilter(2); break;
            case KUWAHARA: filter = new GPUImageKuwaharaFilter(); break;
            case RGB_DILATION: filter = new GPUImageRGBDilationFilter(2); break;
            case TOON: filter = new GPUImageToonFilter(); break;
            case BULGE_DISTORTION: filter = new GPUImageBulgeDistortionFilter(); break;
            case EXPOSURE: filter = new GPUImageExposureFilter(); break;
            case SWIRL: filter = new GPUImageSwirlFilter(); break;
            case FALSE_COLOR: filter = new GPUImageFalseColorFilter(); break;
            case COLOR_BALANCE: filter = new GPUImageColorBalanceFilter(); break;
            case LEVELS_FILTER_MIN: filter = new GPUImageLevelsFilter(); break;
            // Reached only if a constant lacks a case; a null type throws NullPointerException at
            // the switch instead.
            default: throw new IllegalArgumentException("Unknown filter type " + type);
        }
        // Applying 50 through the same adjuster the sliders use makes the first frame match slider
        // position 50; for contrast that is range(50, 0, 2) = 1.
        new FilterAdjuster(filter).adjust(50);
        return filter;
    }

    /** Maps a slider's 0..100 onto the one parameter of its filter. */
    public static class FilterAdjuster {

        private interface Setter {
            void set(int percentage);
        }

        private final Setter setter;

        public FilterAdjuster(GPUImageFilter filter) {
            // The setter is chosen once, and later adjust calls reuse it without repeating the
            // type checks.
            setter = setterFor(filter);
        }

        /** False for filters with nothing to tune (grayscale, tone curve, dilations, false colour). */
        public boolean canAdjust() {
            return setter != null;
        }

        public void adjust(int percentage) {
            // A filter without a setter silently ignores slider moves, so callers check canAdjust
            // before offering a slider.
            if (setter != null) {
                setter.set(percentage);
            }
        }

        private static Setter setterFor(GPUImageFilter filter) {
            // Neutral at 50 for the CBSS bars
            if (filter instanceof GPUImageContrastFilter) {
                GPUImageContrastFilter f = (GPUImageContrastFilter) filter;
                // Contrast runs from 0 to 2, giving 1 at 50 and 0.5 at 25.
                return p -> f.setContrast(range(p, 0f, 2f));
            }
            if (filter instanceof GPUImageBrightnessFilter) {
                GPUImageBrightnessFilter f = (GPUImageBrightnessFilter) filter;
                // Brightness runs from -1 to 1, so 50 gives 0.
                return p -> f.setBrightness(range(p, -1f, 1f));
            }
            if (filter instanceof GPUImageSaturationFilter) {
                GPUImageSaturationFilter f = (GPUImageSaturationFilter) filter;
                // Saturation runs from 0 to 2, so 50 gives 1.
                return p -> f.setSaturation(range(p, 0f, 2f));
            }
            if (filter instanceof GPUImageSharpenFilter) {
                GPUImageSharpenFilter f = (GPUImageSharpenFilter) filter;
                // Sharpness runs from -4 to 4: 50 gives 0 and 100 gives 4.
                return p -> f.setSharpness(range(p, -4f, 4f));
            }
            // Effects: 0 is the weakest, 100 the strongest (bipolar ones are neutral at 50)
            if (filter instanceof GPUImageSepiaToneFilter) {
                GPUImageSepiaToneFilter f = (GPUImageSepiaToneFilter) filter;
                // Intensity is 1 at 50 and 2 at 100.
                return p -> f.setIntensity(range(p, 0f, 2f));
            }
            if (filter instanceof GPUImageHueFilter) {
                GPUImageHueFilter f = (GPUImageHueFilter) filter;
                // The hue angle is 180 at 50 and 360 at 100.
                return p -> f.setHue(range(p, 0f, 360f));
            }
            if (filter instanceof GPUImagePixelationFilter) {
                GPUImagePixelationFilter f = (GPUImagePixelationFilter) filter;
                // The pixel size is 1 at 0, 20.5 at 50 and 40 at 100.
                return p -> f.setPixel(range(p, 1f, 40f));
            }
            if (filter instanceof GPUImageGammaFilter) {
                GPUImageGammaFilter f = (GPUImageGammaFilter) filter;
                // Gamma is 1.5 at 50 and 3 at 100.
                return p -> f.setGamma(range(p, 0f, 3f));
            }
            if (filter instanceof GPUImagePosterizeFilter) {
                // Fewer colour levels is the stronger effect
                GPUImagePosterizeFilter f = (GPUImagePosterizeFilter) filter;
                // The range descends: 0 gives 20 levels, 100 gives 2, and 50 gives 11 after
                // rounding.
                return p -> f.setColorLevels(Math.round(range(p, 20f, 2f)));
            }
            if (filter instanceof GPUImageEmbossFilter) {
                GPUImageEmbossFilter f = (GPUImageEmbossFilter) filter;
                // Emboss intensity is 2 at 50.
                return p -> f.setIntensity(range(p, 0f, 4f));
            }
            if (filter instanceof GPUImageHighlightShadowFilter) {
                GPUImageHighlightShadowFilter f = (GPUImageHighlightShadowFilter) filter;
                // Only the shadows parameter is driven; highlights keep the filter's own value.
                return p -> f.setShadows(range(p, 0f, 1f));
            }
            if (filter instanceof GPUImageRGBFilter) {
                GPUImageRGBFilter f = (GPUImageRGBFilter) filter;
                // Only red is boosted, from 1 at 0 to 2 at 100, with 1.5 at 50.
                return p -> f.setRed(range(p, 1f, 2f));
            }
            if (filter instanceof GPUImageMonochromeFilter) {
                GPUImageMonochromeFilter f = (GPUImageMonochromeFilter) filter;
                return p -> f.setIntensity(range(p, 0f, 1f));
            }
            if (filter instanceof GPUImageWhiteBalanceFilter) {
                GPUImageWhiteBalanceFilter f = (GPUImageWhiteBalanceFilter) filter;
                // Temperature runs from 2000 to 8000, so 50 gives 5000.
                return p -> f.setTemperature(range(p, 2000f, 8000f));
            }
            if (filter instanceof GPUImageVignetteFilter) {
                // The dark edge starts further in as the value grows
                GPUImageVignetteFilter f = (GPUImageVignetteFilter) filter;
                // The range descends: 0 gives 0.7, 50 gives 0.35 and 100 gives 0.
                return p -> f.setVignetteStart(range(p, 0.7f, 0f));
            }
            if (filter instanceof GPUImageLookupFilter) {
                GPUImageLookupFilter f = (GPUImageLookupFilter) filter;
                // Intensity is 0.5 at 50.
                return p -> f.setIntensity(range(p, 0f, 1f));
            }
            if (filter instanceof GPUImageGaussianBlurFilter) {
                GPUImageGaussianBlurFilter f = (GPUImageGaussianBlurFilter) filter;
                // Blur size is 1 at 50.
                return p -> f.setBlurSize(range(p, 0f, 2f));
            }
            if (filter instanceof GPUImageKuwaharaFilter) {
                GPUImageKuwaharaFilter f = (GPUImageKuwaharaFilter) filter;
                // The radius is rounded to an int: 0 gives 1, 50 gives 3 and 100 gives 5.
                return p -> f.setRadius(Math.round(range(p, 1f, 5f)));
            }
            if (filter instanceof GPUImageToonFilter) {
                // A lower threshold draws more edges
                GPUImageToonFilter f = (GPUImageToonFilter) filter;
                // The range descends: 0 gives 0.4, 50 gives 0.225 and 100 gives 0.05.
                return p -> f.setThreshold(range(p, 0.4f, 0.05f));
            }
            if (filter instanceof GPUImageBulgeDistortionFilter) {
                GPUImageBulgeDistortionFilter f = (GPUImageBulgeDistortionFilter) filter;
                // The scale is 0.5 at 50.
                return p -> f.setScale(range(p, 0f, 1f));
            }
            if (filter instanceof GPUImageExposureFilter) {
                GPUImageExposureFilter f = (GPUImageExposureFilter) filter;
                // Exposure runs from -2 to 2, so 50 gives 0.
                return p -> f.setExposure(range(p, -2f, 2f));
            }
            if (filter instanceof GPUImageSwirlFilter) {
                GPUImageSwirlFilter f = (GPUImageSwirlFilter) filter;
                // The swirl angle is 1 at 50.
                return p -> f.setAngle(range(p, 0f, 2f));
            }
            if (filter instanceof GPUImageColorBalanceFilter) {
                // Warms the midtones: more red, less blue
                GPUImageColorBalanceFilter f = (GPUImageColorBalanceFilter) filter;
                return p -> {
                    float shift = range(p, 0f, 0.5f);
                    // At 50 the shift is 0.25, giving red +0.25, green 0 and blue -0.25; a new
                    // array is passed on every change.
                    f.setMidtones(new float[] {shift, 0f, -shift});
                };
            }
            if (filter instanceof GPUImageLevelsFilter) {
                // Raises the black point
                GPUImageLevelsFilter f = (GPUImageLevelsFilter) filter;
                // Only the first argument moves, from 0 to 0.5 with 0.25 at 50; the other two stay
                // at 1.
                return p -> f.setMin(range(p, 0f, 0.5f), 1f, 1f);
            }
            return null;
        }

        private static float range(int percentage, float start, float end) {
            // Linear interpolation that also runs backwards when end is below start, as posterize,
            // vignette and toon use. Inputs outside 0..100 go beyond the ends, so 120 for contrast
            // gives 2.4.
            return start + (end - start) * percentage / 100f;
        }
    }
}
