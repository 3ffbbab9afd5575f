/*
 * Fills a 100-pixel-wide TagFlowLayout with five fixed-size tags, one of them gone, and checks the
 * measured height and where each tag lands.
 */
package com.evbelor.student.view.flowLayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The answer-type tags: a new line when the next tag with its margins would pass the right padding. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void tagsWrapAtTheRightPaddingAndGoneTagsTakeNoRoom() {
        Context context = RuntimeEnvironment.getApplication();
        // Tag widths by position; every tag has a 5-pixel left margin and is 20 tall, except tag
        // 3, which is 30.
        final int[] widths = {30, 30, 30, 50, 10};
        TagFlowLayout layout = new TagFlowLayout(context);
        layout.setPadding(10, 4, 10, 4);
        TagAdapter<Integer> adapter = new TagAdapter<Integer>(new Integer[]{0, 1, 2, 3, 4}) {
            @Override
            public View getView(FlowLayout parent, int position, Integer i) {
                TextView tag = new TextView(context);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(widths[i], i == 3 ? 30 : 20);
                lp.leftMargin = 5;
                tag.setLayoutParams(lp);
                // Tag 2 is gone, so tag 3 is placed right after tag 1, which ends at x 80.
                tag.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
                return tag;
            }
        };
        layout.setAdapter(adapter);
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        assertEquals(4 + 20 + 30 + 4, layout.getMeasuredHeight());
        // Tag 0 starts at 10+5 and tag 1 at 45+5; tag 3 needs 80+5+50=135, past 100-10=90, so it
        // wraps to 15,24 and ends at 65, and tag 4 fits at 70.
        assertEquals("15,4 50,4 15,24 70,24", position(layout, 0) + " " + position(layout, 1) + " "
                + position(layout, 3) + " " + position(layout, 4));
    }

    private static String position(ViewGroup layout, int i) {
        return layout.getChildAt(i).getLeft() + "," + layout.getChildAt(i).getTop();
    }
}
