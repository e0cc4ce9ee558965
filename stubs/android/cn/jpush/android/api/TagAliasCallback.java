/* Plain stand-in for the JPush SDK (cn.jpush.android.api), not the SDK: no registry serves it, and it only does what the app calls. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
