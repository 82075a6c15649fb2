/*
 * Checks the scale that DepthPageTransformer sets on a pager page across a range of positions. It
 * reuses one view, uses a fresh transformer per case, and compares both axes within 1e-5.
 */
package com.zalvedor.buttocksworkoutforwomen.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zalvedor.buttocksworkoutforwomen.utils.DepthPageTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tips pager's page scale: full size in the centre, 0.8 at and beyond either edge. */
@RunWith(RobolectricTestRunner.class)
public class DepthPageTransformerTest {
    @Test
    public void scaleFallsLinearlyToTheEdgesAndIsClampedBeyond() {
        View page = new View(RuntimeEnvironment.getApplication());
        // Each pair is a position and then the expected scale. Inside [-1, 1] the scale is 1 - 0.2
        // * |position|, so -0.5 gives 0.9 and 0.25 gives 0.95. At -3 and 2.5 the scale is held at
        // the edge value 0.8.
        float[][] cases = {{-3f, .8f}, {-1f, .8f}, {-.5f, .9f}, {0f, 1f}, {.25f, .95f}, {1f, .8f}, {2.5f, .8f}};
        for (float[] c : cases) {
            new DepthPageTransformer().transformPage(page, c[0]);
            assertEquals("x at " + c[0], c[1], page.getScaleX(), 1e-5);
            assertEquals("y at " + c[0], c[1], page.getScaleY(), 1e-5);
        }
    }
}
