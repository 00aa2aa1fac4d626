/*
 * Mutable settings holder for a visualization: enable and full-range flags, an interval, a colour
 * table with a count, a background picture with an updated flag, and an opaque extra parameter.
 * Only the colour array is copied on the way in and out. The background and extra parameter are
 * stored and returned by reference, so the caller and this object share them.
 */
package com.huawei.PEPlayerInterface;

public class PEVisualization {
    public boolean enabled;
    public boolean fullRange;
    public int interval;
    public int numColor;
    public int[] color;

    public PEPicture background;
    public boolean bgUpdated;
    public Object extParam;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFullRange() {
        return fullRange;
    }

    public void setFullRange(boolean fullRange) {
        this.fullRange = fullRange;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Returns a copy, so callers cannot change the stored table through it. A table that was never
     * set gives an empty array instead of null.
     */
    public int[] getColor() {
        if (this.color == null) {
            return new int[0];
        }
        return color.clone();
    }

    /**
     * A null argument is ignored and the previous table stays. numColor is not changed here and is
     * set only through setNumColor.
     */
    public void setColor(int[] color) {
        if (color != null) {
            this.color = color.clone();
        }
    }

    public int getNumColor() {
        return numColor;
    }

    public void setNumColor(int numColor) {
        this.numColor = numColor;
    }

    public boolean isBgUpdated() {
        return bgUpdated;
    }

    public void setBgUpdated(boolean bgUpdated) {
        this.bgUpdated = bgUpdated;
    }

    public PEPicture getBackground() {
        return background;
    }

    public void setBackground(PEPicture background) {
        this.background = background;
    }

    public Object getExtParam() {
        return extParam;
    }

    public void setExtParam(Object extParam) {
        this.extParam = extParam;
    }
}
