// Stand-in for RongCloud IM io.rong.imlib.RongIMClient, not served: the callback and error types the app uses.
package io.rong.imlib;

public class RongIMClient {

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** 替身没有服务器，唯一的错误是未连接时发送 */
    public enum ErrorCode {
        NOT_CONNECTED;

        public String getMessage() {
            return name();
        }
    }
}
