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
        // Runs for any button, ignoring which: paging restarts at offset 0, loading is cleared and
        // loaded is set.
        state.offset = 0;
        state.loading = false;
        state.loaded = true;
    }

} // end ResetClickListener
