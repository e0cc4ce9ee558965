/*
 * Mutable holder for the shadow color, downward offset and blur radius read by ShadowViewDrawable.
 * The fields start at 0, and the setters return this so calls can be chained.
 */
package com.veltavo.qpg_app.utils.shadow;

/**
 * 阴影属性：颜色、向下偏移与模糊半径（px）
 */
public class ShadowProperty {

    private int shadowColor;
    private int shadowDy;
    private int shadowRadius;

    public int getShadowColor() {
        return shadowColor;
    }

    /**
     * ShadowViewDrawable reads the color, radius and offset once when it is constructed, so later
     * changes do not alter an existing drawable's paint; radius and offset are read again on each
     * bounds change.
     */
    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }
}
