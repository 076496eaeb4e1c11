// Stand-in for ShareSDK's TitleLayout (cn.sharesdk.framework.TitleLayout): the title bar of the
// authorisation page. Children in order: back button, divider, title.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final ImageView btnBack;
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        btnBack = new ImageView(context);
        addView(btnBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        addView(tvTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public ImageView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
