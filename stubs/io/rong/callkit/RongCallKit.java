// Stand-in for RongCloud CallKit io.rong.callkit.RongCallKit, not served: there is no call service here,
// so starting a call only says so.
package io.rong.callkit;

import android.content.Context;
import android.widget.Toast;

public class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_VIDEO
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        Toast.makeText(context, "暂无视频通话服务，无法发起视频通话", Toast.LENGTH_SHORT).show();
    }
}
