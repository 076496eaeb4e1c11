// Stand-in for JPush's TagAliasCallback: the type of setAlias's third argument. The app always
// passes null, so the stand-in declares no method.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
