// Stand-in for the native-ad template view (not served by any registry): shows a plain "広告" placeholder.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import c.b.b.a.a.a_2;
import c.b.b.b.a.c0.b_2;

public class TemplateView extends FrameLayout {
    private TextView label;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(a_2 styles) {
        setBackground(styles.a);
    }

    public void setNativeAd(b_2 ad) {
        if (label == null) {
            label = new TextView(getContext());
            label.setText("広告");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.DKGRAY);
            label.setBackgroundColor(0xFFEEEEEE);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
