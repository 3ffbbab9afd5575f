/*
 * Sends a touch sequence down a 270-pixel-tall QuickSideBarView and records the letter and
 * touching callbacks in order.
 */
package com.evbelor.student.view.quicksidebar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The city list's letter bar: the letter under the finger, told once per change, and touching start and end. */
@RunWith(RobolectricTestRunner.class)
public class QuickSideBarViewTest {

    @Test
    public void touchPicksTheLetterWhoseSliceHoldsY() {
        QuickSideBarView bar = new QuickSideBarView(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 30, 270);
        List<String> heard = new ArrayList<>();
        bar.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                heard.add(letter + position);
            }

            @Override
            public void onLetterTouching(boolean touching) {
                heard.add(touching ? "down" : "up");
            }
        });
        // y 5 and 9 share one slice, which is reported once; 12 falls in the next slice; 265 falls
        // in the last, index 26; 300 lies past the bar and adds nothing.
        float[][] moves = {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 9}, {MotionEvent.ACTION_MOVE, 12},
                {MotionEvent.ACTION_MOVE, 265}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (float[] m : moves) {
            // Each event is at x 10, with the action and y taken from the table.
            bar.onTouchEvent(MotionEvent.obtain(0, 0, (int) m[0], 10, m[1], 0));
        }
        // The results fit 27 letters of 10 pixels each, with # last.
        assertEquals("[down, A0, B1, #26, up]", heard.toString());
    }
}
