/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jpush.android.ups;

public class TokenResult {
    private final String token;
    private final int returnCode;

    public TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public String getToken() {
        return token;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
