/*
 * A floating-action-button menu view that inflates its own layout, tracks an open or closed
 * DialState, and gives its three buttons click listeners that each receive this view. close()
 * collapses the menu: both sub-button rows slide back to a zero offset and fade out, the main
 * button rotates back to zero, the state becomes CLOSE and the background view is hidden.
 */
package iks.apps.zarchive.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.speeddial.DatePickerClickListener;
import app.speeddial.DayRangeClickListener;
import app.speeddial.DialState;
import app.speeddial.OpenClickListener;

import iks.apps.zarchive.R;

public class SpeedDialView extends RelativeLayout {
	public SpeedDialListener listener;
	/**
	 * Public and shared with the click listeners, which receive this view; within this class only
	 * the constructor and close() assign it.
	 */
	public DialState state; // ステートマシーンの変数だ

	public View backgroundView;
	public LinearLayout searchLayout;
	public LinearLayout dayRangeLayout;
	public FloatingActionButton addButton;
	public FloatingActionButton searchButton;
	public FloatingActionButton dayRangeButton;
	public TextView dayRangeText;

	public SpeedDialView(Context context, AttributeSet attrs) {
		super(context, attrs);

		state = DialState.CLOSE; // 当然、最初はこれ

		// Inflating with attachToRoot true adds the layout as children of this view, so it must
		// come before the findViewById calls below.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.speed_dial_view, this, true);

		backgroundView = findViewById(R.id.speed_dial_view_background);
		searchLayout = findViewById(R.id.fab_search_layout);
		dayRangeLayout = findViewById(R.id.fab_dayrange_layout);
		addButton = findViewById(R.id.fab_add);
		searchButton = findViewById(R.id.fab_search);
		dayRangeButton = findViewById(R.id.fab_dayrange);
		dayRangeText = findViewById(R.id.speed_dial_view_dayrange_text);

		// The add button uses OpenClickListener, the search button DayRangeClickListener and the
		// day-range button DatePickerClickListener, each built with this view.
		addButton.setOnClickListener(new OpenClickListener(this));
		searchButton.setOnClickListener(new DayRangeClickListener(this));
		dayRangeButton.setOnClickListener(new DatePickerClickListener(this));
	}

	/**
	 * Multiplies by the display density: 16 dp at density 2.0 gives 32 px; the view argument takes
	 * no part in the result.
	 */
	public static float dpToPx(SpeedDialView view, float dp, Context context){
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public final void close() {
		// With one value, each animator runs from the property's current value to 0; all five
		// start together and run for 200 ms in parallel.
		ObjectAnimator searchLayoutSlide = ObjectAnimator.ofFloat(searchLayout,"translationY",0);
		searchLayoutSlide.setDuration(200);
		searchLayoutSlide.start();

		ObjectAnimator searchLayoutFade = ObjectAnimator.ofFloat(searchLayout,"alpha",0);
		searchLayoutFade.setDuration(200);
		searchLayoutFade.start();

		ObjectAnimator dayRangeSlide = ObjectAnimator.ofFloat(dayRangeLayout,"translationY",0);
		dayRangeSlide.setDuration(200);
		dayRangeSlide.start();

		ObjectAnimator dayRangeFade = ObjectAnimator.ofFloat(dayRangeLayout,"alpha",0);
		dayRangeFade.setDuration(200);
		dayRangeFade.start();

		ObjectAnimator rotation = ObjectAnimator.ofFloat(addButton,"rotation",0);
		rotation.setDuration(200);
		rotation.start();

		// State and background change at once, not when the animations end, so the view already
		// reports CLOSE while still animating.
		state = DialState.CLOSE;

		backgroundView.setVisibility(GONE);

	}

	public void setDayRangeText(String text) {
		dayRangeText.setText(text);
	}


	public void setListener(SpeedDialListener listenerRef) {
		// Only stores the reference; SpeedDialListener declares no methods.
		this.listener = listenerRef;
	}

	public interface SpeedDialListener {
	}
}
