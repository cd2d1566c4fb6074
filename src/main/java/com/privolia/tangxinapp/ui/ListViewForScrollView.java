/*
 * Adds only the constructor used for XML inflation; all measuring and scrolling behaviour comes
 * from the library class of the same name.
 */
package com.privolia.tangxinapp.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView里的ListView：同 andbrickslib 的 ListViewForScrollView
 */
public class ListViewForScrollView extends com.cysara.andbrickslib.views.ListViewForScrollView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
