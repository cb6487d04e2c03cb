/*
 * Checks, under Robolectric, that FilterFactory.createFilter and FilterAdjuster turn slider
 * positions into the GPUImage filters' parameters, without rendering anything. valueAt builds a
 * fresh filter for each reading and may move it with FilterAdjuster.adjust. It then reads the
 * parameter straight from the filter's private field by reflection, so the tests see the value
 * adjust stored. A separate test builds one filter of every FilterType and checks that their
 * classes are all distinct.
 */
package com.dalsarix.babypics.edit_image;

import static com.dalsarix.babypics.edit_image.FilterFactory.FilterType.*;
import static org.junit.Assert.*;

import com.dalsarix.babypics.edit_image.FilterFactory.FilterAdjuster;
import com.dalsarix.babypics.edit_image.FilterFactory.FilterType;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterFactoryTest {

    /**
     * Every filter is built with the Robolectric application as its context, so no activity has to
     * be running.
     */
    private static GPUImageFilter create(FilterType type) {
        return FilterFactory.createFilter(RuntimeEnvironment.getApplication(), type);
    }

    /** The filter's field at slider position p (-1: as created); GL never runs. */
    private static float valueAt(FilterType type, String field, int p) throws Exception {
        GPUImageFilter filter = create(type);
        // A negative p skips adjust and leaves the value the factory set; otherwise p is a slider
        // position from 0 to 100.
        if (p >= 0) new FilterAdjuster(filter).adjust(p);
        // getDeclaredField looks only at the concrete class, so the named field must be declared
        // in the filter's own class, not in GPUImageFilter.
        Field f = filter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        // Going through Number reads int fields and float fields alike as a float.
        return ((Number) f.get(filter)).floatValue();
    }

    // CBSS bars start at 50 and a new filter is applied at that position: it must leave the photo
    // unchanged, and the ends span each filter's range.
    @Test
    public void cbssBarsAreNeutralAtTheirStartAndSpanTheirRange() throws Exception {
        // Each row holds the type, the field name, then the values expected at slider 0, as
        // created, and at slider 100.
        Object[][] ranges = {{CONTRAST, "contrast", 0f, 1f, 2f}, {BRIGHTNESS, "brightness", -1f, 0f, 1f},
                {SATURATION, "saturation", 0f, 1f, 2f}, {SHARPEN, "sharpness", -4f, 0f, 4f}};
        for (Object[] r : ranges) {
            FilterType t = (FilterType) r[0];
            String field = (String) r[1];
            assertEquals(t.name(), (float) r[3], valueAt(t, field, -1), 1e-5f);
            assertEquals(t.name(), (float) r[2], valueAt(t, field, 0), 1e-5f);
            assertEquals(t.name(), (float) r[4], valueAt(t, field, 100), 1e-5f);
        }
    }

    @Test
    public void effectSliderMapsOntoTheEffectsRange() throws Exception {
        // The posterize mapping runs backwards: slider 0 gives 20 colour levels and 100 gives 2.
        // The zero tolerance means the level counts must come out exact.
        assertEquals(360f, valueAt(HUE, "hue", 100), 1e-5f);
        assertEquals(20f, valueAt(POSTERIZE, "colorLevels", 0), 0f);
        assertEquals(2f, valueAt(POSTERIZE, "colorLevels", 100), 0f);
    }

    // Both screens skip a filter of the class already shown, so each type needs its own class.
    @Test
    public void everyTypeGetsItsOwnFilterClass() {
        // If two types shared a class, the set would end up smaller than
        // FilterType.values().length.
        Set<Class<?>> classes = new HashSet<>();
        for (FilterType t : FilterType.values()) {
            classes.add(create(t).getClass());
        }
        assertEquals(FilterType.values().length, classes.size());
        assertTrue(create(SEPIA) instanceof GPUImageSepiaToneFilter);
        assertTrue(create(GRAYSCALE) instanceof GPUImageGrayscaleFilter);
        // Sepia has an intensity the slider can move; grayscale has nothing to adjust, so
        // canAdjust is false.
        assertTrue(new FilterAdjuster(create(SEPIA)).canAdjust());
        assertFalse(new FilterAdjuster(create(GRAYSCALE)).canAdjust());
    }
}
