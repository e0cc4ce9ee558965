/* Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: only the types LoanActivity names; nothing draws a chart. */
package com.github.mikephil.charting.highlight;

/** Which value of which data set is selected. */
public class Highlight {
    private final float mX;
    private final int mDataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }
}
