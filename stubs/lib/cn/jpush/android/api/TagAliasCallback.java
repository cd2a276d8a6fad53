/*
 * Small stand-in for TagAliasCallback of the JPush push service client (cn.jpush.android.api),
 * written for this project; not that client. The answer to setAliasAndTags.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
