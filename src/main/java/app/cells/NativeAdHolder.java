/*
 * Holds the native ad template view of one list cell. The constructor finds the template in the
 * inflated cell, gives it a style whose a field is a white drawable, and keeps it in adView.
 * setAdFullSize later either stretches that view to fill its parent or collapses it to zero
 * height.
 */
package app.cells;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.ads.nativetemplates.TemplateView;

import iks.apps.zarchive.R;

public class NativeAdHolder extends CellHolder {

    public TemplateView adView;      //googleNativAdTemplate

    public NativeAdHolder(View itemView){
        super();

        TemplateView template = itemView.findViewById(R.id.tvcell_native_ad_small_template);
        ColorDrawable backgroundColor = new ColorDrawable(itemView.getContext().getResources().getColor(android.R.color.white));
        c.b.b.a.a.a_2 styles = new c.b.b.a.a.a_2();
        styles.a = backgroundColor;
        template.setStyles(styles);
        this.adView = template;
    }

    /**
     * Change view size
     * @param isFill
     */
    public void setAdFullSize(Boolean isFill ){

        // The cast needs the template's parent to give it RelativeLayout params, and a null isFill
        // throws when it is unboxed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        if(isFill){
            // Fresh params replace the old ones, so any rules or margins set on the template are
            // dropped when it is filled.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            lp.height = 0;
        }
        adView.setLayoutParams(lp);
    }



}
