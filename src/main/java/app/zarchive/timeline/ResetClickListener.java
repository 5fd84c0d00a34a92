package app.zarchive.timeline;

import android.content.DialogInterface;

public final class ResetClickListener implements DialogInterface.OnClickListener
{
    // Field
    public final ConnectionState state;

    /**
     * コンストラクタ
     *
     * @param s ステート
     */
    public ResetClickListener(final ConnectionState s) {
        state = s;
    }

    /**
     * OKボタン選択時、ステートをリセットします
     *
     * @param dialog ダイアログ
     * @param which  ボタンのインデクス
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Runs for any button, ignoring which: the count restarts at 0, retryScheduled is cleared
        // and failed is set.
        state.failureCount = 0;
        state.retryScheduled = false;
        state.failed = true;
    }

} // end ResetClickListener
