/*
 * Callbacks that carry a percent for text changes and for the end of line and circle animations.
 */
package com.welberix.interfaces;

public interface OnProgressAnimListener {
    void onChangeText(int percent);
    void onLineAnimFinish(int percent);
    void onCircleAnimFinish(int percent);
}
