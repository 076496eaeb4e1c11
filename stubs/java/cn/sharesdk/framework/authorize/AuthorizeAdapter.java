// Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize.AuthorizeAdapter): the
// hook that customises the authorisation page. Whoever hosts the page attaches its activity and
// title bar, then calls onCreate().
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
    private Activity activity;
    private TitleLayout titleLayout;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleLayout(TitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public void onCreate() {
    }

    /**
     * The stand-in page shows no logo.
     */
    public void hideShareSDKLogo() {
    }

    /**
     * The stand-in page has no pop-up animation.
     */
    public void disablePopUpAnimation() {
    }
}
