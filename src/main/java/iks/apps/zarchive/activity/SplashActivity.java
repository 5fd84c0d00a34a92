/*
 * Opens the database and puts the shared chara icons in Prefs before any other screen needs them.
 * It then starts the app-open ad load and the version check side by side. Only after the check's
 * callback runs the ad step, and the ad reports it is done, does this screen start the home screen
 * and finish itself.
 */
package iks.apps.zarchive.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import app.model.JsonParams;
import app.util.AppOpenAdManager;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;
import app.zarchive.core.AppConfig;
import app.zarchive.core.base.BaseActivity;
import app.zarchive.timeline.UpdateCheckCallback;

import iks.apps.zarchive.R;

import java.util.HashMap;

/**
 * The launcher: opens the database, loads the shared icons, keeps a shared village link for the
 * home screen, then runs the version check. When the app is newest the app-open ad shows and the
 * home screen follows it.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other screens read FavoriteStore.database, for example the log screen's zipdata query,
        // so the database is opened first.
        FavoriteStore.openDatabase(this, "zarchive.db");
        Prefs.gmIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_chara_gm);
        Prefs.noImageIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_chara_noimage);
        Prefs.disabledIcon = BitmapFactory.decodeResource(getResources(), R.drawable.img_chara_disabled);

        // A shared link (https://share.example/sns?vid=…) opens that village on the home screen.
        Uri link = getIntent().getData();
        if (link != null) {
            // A new map replaces any cached vid from an earlier launch. Without a link, the cache
            // is left as it was.
            Prefs.valueCache = new HashMap<>();
            Prefs.valueCache.put("vid", link.getQueryParameter("vid"));
        }

        // The ad starts loading now, so it has the whole version request's time to finish.
        AppOpenAdManager appOpenAdManager = new AppOpenAdManager();
        appOpenAdManager.loadAd(this);
        AppUtils.postRequest(AppConfig.apiUrl("/versetting/app4android"), new JsonParams(), new UpdateCheckCallback(this,
                () -> appOpenAdManager.showAd(this, () -> {
                    startActivity(new Intent(this, HomeActivity.class));
                    afterStartActivity();
                    // Finishing removes the splash screen, so pressing back on the home screen
                    // does not return to it.
                    finish();
                })));
    }
}
