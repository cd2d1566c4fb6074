// Stand-in for PickerView 4.x (com.bigkoo.pickerview), not served: a dialog with one or two linked
// NumberPicker columns; "确定" reports the chosen indexes to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The picker is a plain dialog of NumberPicker columns rather than the library's wheel view, and
 * it links at most two levels: there is no three-level setPicker, and options3 is always reported
 * as 0. Item text comes from any public getPickerViewText method found by reflection, not only
 * from the library's IPickerViewData interface.
 */
public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<? extends List<T>> items2;
    private int sel1, sel2;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    // 二级联动：第二列随第一列变化
    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items) {
        items1 = options1Items;
        items2 = options2Items;
        sel1 = 0;
        sel2 = 0;
    }

    public void show() {
        if (items1 == null || items1.isEmpty()) {
            return;
        }
        LinearLayout root = new LinearLayout(context);
        root.setGravity(android.view.Gravity.CENTER);
        final NumberPicker p1 = column(root, items1, sel1);
        final NumberPicker p2 = items2 == null ? null : column(root, items2.get(sel1), sel2);
        if (p2 != null) {
            p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(p2, items2.get(newVal), 0);
                }
            });
        }
        new AlertDialog.Builder(context)
                .setView(root)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sel1 = p1.getValue();
                        sel2 = p2 == null ? 0 : p2.getValue();
                        listener.onOptionsSelect(sel1, sel2, 0, ((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }

    private NumberPicker column(LinearLayout root, List<T> items, int value) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        fill(p, items, value);
        root.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void fill(NumberPicker p, List<T> items, int value) {
        String[] texts = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = items == null || items.isEmpty() ? "" : text(items.get(i));
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(texts.length - 1);
        p.setDisplayedValues(texts);
        p.setValue(Math.min(value, texts.length - 1));
    }

    // 条目文字：有 getPickerViewText() 就用它，否则 toString()
    private static String text(Object item) {
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            return String.valueOf(m.invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }
}
