/*
 * Shows short toasts through the app-wide MainApp.theApp context, so callers need no Context.
 */
package com.privolia.tangxinapp.httputils;

import android.widget.Toast;

import com.privolia.tangxinapp.MainApp;

public class T {
    public static void show(String text){
        Toast.makeText(MainApp.theApp, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converting to text shows the number itself rather than treating it as a resource id.
     */
    public static void show(Integer text){
        Toast.makeText(MainApp.theApp, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }

    public static void show(Object text){
        Toast.makeText(MainApp.theApp, text.toString(), Toast.LENGTH_SHORT).show();
    }
}
