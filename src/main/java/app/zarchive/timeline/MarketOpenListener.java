/*
 * Dialog button handler that opens the app's store listing, trying the market scheme first and the
 * store's web page when no installed activity handles that scheme.
 */
package app.zarchive.timeline;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** マーケット開くリスナー */
public class MarketOpenListener implements DialogInterface.OnClickListener
{
    // Field
    public final Activity activity;

    /**
     * コンストラクタ
     *
     * @param activity アクティビティ
     */
    public MarketOpenListener(final Activity activity)
    {
        this.activity = activity;
    }

    /**
     * OKボタン選択時にマーケットを開く処理
     *
     * @param dialog ダイアログ
     * @param which  ボタンのインデクス
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        final Activity self = this.activity;

        try
        {
            Uri uri = Uri.parse("market://details?id=iks.apps.zarchive");
            self.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch(ActivityNotFoundException anfe)
        {
            // Reached when no activity handles the market URI, for example on a device without the
            // store app; the web URL then opens in a browser instead.
            self.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=iks.apps.zarchive")));
        }
    }

}
