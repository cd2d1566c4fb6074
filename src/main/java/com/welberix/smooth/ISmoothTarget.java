/*
 * Exposes a float percent that can be set directly or smoothly, optionally over a duration.
 */
package com.welberix.smooth;

public interface ISmoothTarget {
    float getPercent();
    void setPercent(float percent);
    void setSmoothPercent(float percent);
    void setSmoothPercent(float percent, long duration);
}
