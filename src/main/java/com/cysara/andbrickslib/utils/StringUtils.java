/*
 * String helpers: one check that treats null and zero length alike, and one that wraps an HTML
 * fragment in a page whose viewport is the device width and whose images are capped at full width.
 */
package com.cysara.andbrickslib.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 富文本包成适配屏幕宽度的html（图片不超出屏幕）
     */
    public static String getHtmlData(String body) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width:100%;height:auto;}</style></head>";
        // body is inserted as given, without escaping.
        return "<html>" + head + "<body>" + body + "</body></html>";
    }
}
