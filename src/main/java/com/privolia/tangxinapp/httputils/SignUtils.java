/*
 * Adds service and language entries to the caller's map, joins its values in sorted key order,
 * appends a fixed key and hashes the result with MD5.
 */
package com.privolia.tangxinapp.httputils;

import android.content.Context;

import com.privolia.tangxinapp.MainApp;
import com.cysara.andbrickslib.utils.MD5;
import com.cysara.andbrickslib.utils.log.XLog;

import java.util.Arrays;
import java.util.HashMap;

public class SignUtils {

    public final static String sign = "YOUR_SIGN_KEY";// 签名秘钥key

    Context context;

    public SignUtils(Context context) {
        this.context = context;
    }

    /*
     * 生成md5 签名
     */
    public String getCodeSign(HashMap<String, String> map, String service) {
        StringBuilder codeSign = new StringBuilder();
        map.put("service", service);
        if (MainApp.theApp.cur_lan.startsWith("zh")) {
            map.put("lan", "cn");
        } else {
            map.put("lan","en");
        }
        // map按key排序
        Object[] key = map.keySet().toArray();
        // Keys sort as Strings. For {service=s, lan=cn, a=1} the values are joined as 1cns, and a
        // null value appends the text null.
        Arrays.sort(key);
        for (int i=0;i<key.length;i++) {
            codeSign.append(map.get(key[i]));
        }
        XLog.d("sign", codeSign.toString());
        // The key is appended after logging, so the logged text never contains it.
        codeSign.append(sign);
        return MD5.toMD5String(codeSign.toString());
    }
}
