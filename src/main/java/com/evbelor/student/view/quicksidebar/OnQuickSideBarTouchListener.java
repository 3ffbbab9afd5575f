package com.evbelor.student.view.quicksidebar;

/**
 * Letter bar callbacks: the letter under the finger changed, and touching started or ended.
 */
public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
