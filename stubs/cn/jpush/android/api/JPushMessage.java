/*
 * Stand-in for the JPush / JCore SDK (cn.jpush.android, cn.jiguang), which is not served: no JPush server is
 * reachable here, so nothing registers; what the app hands over (alias, stop/resume, opened reports) is kept
 * in static fields a test can read.
 */
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

/** A tag/alias operation result; a test builds one to feed the app's result handler. */
public class JPushMessage {
    private int sequence;
    private int errorCode;
    private String alias;
    private Set<String> tags = new HashSet<>();
    private String checkTag;
    private boolean tagCheckStateResult;
    private String mobileNumber;

    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getAlias() { return alias; }
    public void setAlias(String alias) { this.alias = alias; }
    public Set<String> getTags() { return tags; }
    public void setTags(Set<String> tags) { this.tags = tags; }
    public String getCheckTag() { return checkTag; }
    public void setCheckTag(String checkTag) { this.checkTag = checkTag; }
    public boolean getTagCheckStateResult() { return tagCheckStateResult; }
    public void setTagCheckStateResult(boolean value) { this.tagCheckStateResult = value; }
    public String getMobileNumber() { return mobileNumber; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
}
