// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework.PlatformDb): the signed-in profile,
// filled by Platform.authorize.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userGender;
    String userName;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
