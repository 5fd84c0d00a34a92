/*
 * Gives every screen a matching enter and exit animation, and wires one listener to a list that
 * can be pulled to refresh and loads more at its end. Call afterStartActivity right after
 * startActivity. finish then plays the reverse animation unless backTransitionEnabled has been
 * cleared first.
 */
package app.zarchive.core.base;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base of the app's screens: the start and finish transitions, and refreshable lists.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Clear this before finish to close the screen with the system's default animation.
     */
    public boolean backTransitionEnabled = true;

    /**
     * The callback for attachRefreshableList: mode 0 is a refresh from the top, and mode 1 is a
     * request for the next page.
     */
    public interface ModeChangeListener {
        String getName();

        void onModeSelected(int mode);
    }

    /** The transition after a screen is started. */
    public void afterStartActivity() {
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        // The animation override has to follow the finish call so that it applies to this screen's
        // exit.
        super.finish();
        // The reverse of afterStartActivity.
        if (backTransitionEnabled) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    /**
     * Pulling the list to refresh calls onModeSelected(0). Reaching its last row calls
     * onModeSelected(1) once for each row count, so a load that adds nothing is not repeated.
     */
    public void attachRefreshableList(SwipeRefreshLayout refreshLayout, ListView listView, final ModeChangeListener listener) {
        refreshLayout.setOnRefreshListener(() -> listener.onModeSelected(0));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The row count at the last next-page request. It starts at 0, so the first full page
            // can trigger one request.
            int loadedAt = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Example: with 17 rows, first visible row 10 and 7 visible, 10 + 7 >= 17 and 17
                // != loadedAt, so mode 1 fires once. If that load adds no rows, total stays 17 and
                // no request follows. An empty list never fires a request.
                if (total > 0 && first + visible >= total && total != loadedAt) {
                    loadedAt = total;
                    listener.onModeSelected(1);
                }
            }
        });
    }
}
