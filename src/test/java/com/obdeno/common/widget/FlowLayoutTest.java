/*
 * Measures and lays out FlowLayout with fixed-size children at a width of 250 px, with 10 px
 * between children and 5 px between lines. Tests check where lines break, the measured height,
 * single-line mode and bottom gravity.
 */
package com.obdeno.common.widget;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;

import com.braretix.headline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void aChildThatDoesNotFitStartsTheNextLine() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpace, "10px").addAttribute(R.attr.verticalSpace, "5px").build());
        for (int i = 0; i < 3; i++) {
            View child = new View(RuntimeEnvironment.getApplication());
            flow.addView(child, new FlowLayout.FlowLayoutParams(100, 20));
        }
        // 100 + 10 + 100 fits in 250; a third child would need 320.
        flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        // Two lines of height 20 with a 5 px gap give 45. Child 1 sits at left 110, which is 100
        // plus 10. Child 2 opens line two at top 25, which is 20 plus 5.
        assertEquals(45, flow.getMeasuredHeight());
        assertEquals(110, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(1).getTop());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(25, flow.getChildAt(2).getTop());

        flow.setSingleLine(true);
        flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // In single-line mode only the first line counts, so the height is that line's 20.
        assertEquals(20, flow.getMeasuredHeight());
    }

    private static FlowLayout flowOf(int... widths) {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.horizontalSpace, "10px").addAttribute(R.attr.verticalSpace, "5px").build());
        for (int width : widths) {
            flow.addView(new View(RuntimeEnvironment.getApplication()), new FlowLayout.FlowLayoutParams(width, 20));
        }
        return flow;
    }

    private static void layOut(FlowLayout flow, int height) {
        // A height of 0 means UNSPECIFIED, letting the layout size itself; any other value is
        // imposed exactly.
        flow.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                height == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
    }

    @Test
    public void aTooWideFirstChildTakesTheFirstLine() {
        // The 300 px child is wider than 250 but still takes line one alone, with no empty line
        // above it. The 100 px child goes to line two at top 25, giving a height of 45.
        FlowLayout flow = flowOf(300, 100);
        layOut(flow, 0);
        assertEquals(45, flow.getMeasuredHeight());
        assertEquals(0, flow.getChildAt(0).getTop());
        assertEquals(25, flow.getChildAt(1).getTop());
    }

    @Test
    public void bottomGravityKeepsTheLinesInside() {
        FlowLayout flow = flowOf(100, 100, 100);
        flow.setGravity(Gravity.BOTTOM);
        layOut(flow, 100);
        // The content is two lines, 45 px high, inside an exact height of 100. Bottom gravity
        // shifts it down by 100 - 45 = 55, so the first child's top is 55 and the last child's
        // bottom is 100.
        assertEquals(55, flow.getChildAt(0).getTop());
        assertEquals(100, flow.getChildAt(2).getBottom());

        flow.setSingleLine(true);
        layOut(flow, 0);
        // With one line and an unspecified height, the measured height equals the content, so
        // bottom gravity has nothing to shift.
        assertEquals(0, flow.getChildAt(0).getTop());
    }
}
