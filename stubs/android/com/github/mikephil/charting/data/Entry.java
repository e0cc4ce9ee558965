/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the types LoanActivity names; nothing draws a chart. */
package com.github.mikephil.charting.data;

/** One chart value. */
public class Entry {
    private final float mY;

    /**
     * Only a y value here; MPAndroidChart's Entry also holds an x and is built as Entry(x, y).
     */
    public Entry(float y) {
        mY = y;
    }

    public float getY() {
        return mY;
    }
}
