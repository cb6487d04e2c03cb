package app.frame;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImageUtilsTest {

    @Test
    public void fitSizeKeepsAspectInsideTheBox() {
        assertArrayEquals(new int[]{1080, 810}, ImageUtils.getFitSize(2000, 1500, 1080, 1920));
        assertArrayEquals(new int[]{960, 1920}, ImageUtils.getFitSize(600, 1200, 1080, 1920));
    }
}
