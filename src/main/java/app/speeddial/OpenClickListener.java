/*
 * Toggles the speed dial on each click. When the dial is closed, it shows the search row, slides
 * the day-range row up one step and the search row up two, and fades both to full opacity, all
 * over 200 ms. It also turns the add button 45 degrees, marks the dial OPEN and shows the
 * background view. When the dial is open, it calls the dial's close method instead.
 */
package app.speeddial;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import iks.apps.zarchive.view.SpeedDialView;

public class OpenClickListener implements View.OnClickListener {
    public final SpeedDialView dialView;

    public OpenClickListener(SpeedDialView dialView) {
        this.dialView = dialView;
    }

    @Override
    public void onClick(View v) {
        // One step is 66 dp in pixels, so the day-range row ends 66 dp above its place and the
        // search row 132 dp; the int cast drops any fraction.
        final int translationY = (int) SpeedDialView.dpToPx(this.dialView, 66f, dialView.getContext());
        if (dialView.state == DialState.CLOSE) { // Open Dial
            dialView.searchLayout.setVisibility(View.VISIBLE);
            final LinearLayout dayRangeLayout = dialView.dayRangeLayout;
            final LinearLayout searchLayout = dialView.searchLayout;
            {
                ObjectAnimator dayRangeAnimator = ObjectAnimator.ofFloat(dayRangeLayout, "translationY", -translationY);
                dayRangeAnimator.setDuration(200);
                dayRangeAnimator.start();

                ObjectAnimator dayRangeFadeAnimator = ObjectAnimator.ofFloat(dialView.dayRangeLayout, "alpha", 1.f);
                dayRangeFadeAnimator.setDuration(200);
                dayRangeFadeAnimator.start();
                dialView.dayRangeLayout.setVisibility(View.VISIBLE);

                ObjectAnimator searchAnimator = ObjectAnimator.ofFloat(searchLayout, "translationY", -(translationY * 2));
                searchAnimator.setDuration(200);
                searchAnimator.start();

                ObjectAnimator searchFadeAnimator = ObjectAnimator.ofFloat(dialView.searchLayout, "alpha", 1.f);
                searchFadeAnimator.setDuration(200);
                searchFadeAnimator.start();
            }

            ObjectAnimator addRotateAnimator = ObjectAnimator.ofFloat(dialView.addButton, "rotation", 45f);
            addRotateAnimator.setDuration(200);
            addRotateAnimator.start();
            // Set right after the animations start, so a click during them goes to close.
            dialView.state = DialState.OPEN;

            dialView.backgroundView.setVisibility(View.VISIBLE);

        } else { // Close Dial
            dialView.close();
        }
    }
}
