/*
 * Shows one archived village's details, lets the user add it to or remove it from a local favorite
 * table, shares a text link, and keeps one pooled interstitial ad. onCreate reads the village
 * entity from the intent, starts ad loading, posts a detail request and, when the response
 * arrives, binds the parsed VillageDetail to detailView. villageDetail stays null until then, and
 * the favorite button and the share item both check it. The ad is used from onResume only after
 * onActivityResult has seen request code 1, and adListener's callbacks clear the pooled ad and
 * load another.
 */
package iks.apps.zarchive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;

import c.b.b.b.a.f_2;
import c.b.b.b.a.l;
import c.b.b.b.a.m;
import c.b.b.b.a.z.b.h1;
import c.b.b.b.h.a.ft;
import c.b.b.b.h.a.ms;
import c.b.b.b.h.a.v40;
import c.b.b.b.h.a.w53;

import app.zarchive.core.AdConfig;
import app.zarchive.core.AppConfig;
import app.zarchive.core.base.BaseActivity;
import app.zarchive.timeline.ConfirmRetryListener;
import app.zarchive.timeline.ResponseListener;
import app.zarchive.timeline.UserVideoRequest;
import app.model.JsonParams;
import app.model.data.VillageDetail;
import app.model.entity.VillageEntity;
import app.util.AppUtils;
import app.util.AssetDatabaseHelper;
import app.util.FavoriteStore;

import iks.apps.zarchive.R;
import iks.apps.zarchive.view.VillageDetailView;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class VillageDetailActivity extends BaseActivity implements VillageDetailView.VillageDetailListener {
	/**
	 * Taken from the intent's entity in onCreate; VillageDetailView's entry button reads it back
	 * by casting its listener to this activity.
	 */
	public String villageId;
	public VillageDetailView detailView;
	/**
	 * Null until the detail response is parsed; updateFavoriteButton, the favorite add branch and
	 * the share item all test it before use.
	 */
	public VillageDetail villageDetail = null;
	public c.b.b.b.a.a0.a_2 interstitialAd; // 次に表示するインターステシャル広告

	public boolean interstitialArmed = false; // requestCode 1 の結果を受けたら true になる
	/**
	 * Only a successful load resets this; the reloads started from adListener do not touch it.
	 */
	public int loadFailures = 0; // 続けて読み込みに失敗した回数

	/**
	 * Attached to each loaded ad in the load callback. Both a() and b() null the pooled ad so
	 * loadInterstitial's early return does not block the reload, and a() also clears
	 * interstitialArmed, so onResume uses no ad until another request-code-1 result arrives.
	 */
	public l adListener = new l() {
		@Override
		public void a() {
			interstitialArmed = false;
			interstitialAd = null;
			loadInterstitial(); //もう一枚、予める
		}

		@Override
		public void b(c.b.b.b.a.a_2 error) {
			// The ad that failed to show is dropped, so the reload gets past the early return.
			interstitialAd = null;
			loadInterstitial();
		}

		@Override
		public void c() { }
	};


	/**
	 * Keeps at most one interstitial pooled. On success the ad is stored and adListener is
	 * attached to it; on failure the slot is cleared and loading starts again, up to four times in
	 * a row.
	 */
	public final void loadInterstitial() {
		if(interstitialAd != null) return; // すでにプールしていたら何もしない

		String unitId = AppConfig.adConfig.interstitialUnitId;
		f_2.a_2 adRequestBuilder = new f_2.a_2();
		f_2 adRequest = new f_2(adRequestBuilder);

		c.b.b.b.a.a0.a_2.a(this, unitId, adRequest,
				new c.b.b.b.a.a0.b_2() {
					@Override
					public void b(c.b.b.b.a.a0.a_2 ad) {
						interstitialAd = ad;
						loadFailures = 0;
						// 表示時のコールバックを登録する
						v40 adImpl = (v40) ad;
						// If registration throws RemoteException, the ad stays pooled without
						// adListener and the exception goes to h1.l with a message.
						try {
							ft delegate = adImpl.c_4;
							if (delegate != null) {
								delegate.L1(new ms(adListener));
							}
						} catch (RemoteException e) {
							h1.l("#007 Could not call remote method.", e);
						}
					}

					@Override
					public void a(m error) {
						// The first attempt plus retries at counts 1 to 4 gives at most five loads
						// in a row; the fifth failure makes the count 5 and the chain stops.
						interstitialAd = null;
						//もう一回
						if (++loadFailures <= 4) loadInterstitial();
					}
				}
		);
	}

	/**
	 * Keeps the button disabled until the detail has loaded, so the add branch of the click
	 * handler normally has a villageDetail to copy from.
	 */
	public final void updateFavoriteButton() {
		ImageButton favoButton = findViewById(R.id.village_detail_activity_favorite_button);
		if(villageDetail == null) {
			favoButton.setEnabled(false);
			return;
		}
		favoButton.setEnabled(true);
		// Reads the favorite table's current state each time, which is why the click handler calls
		// this after every add or remove.
		favoButton.setImageResource(FavoriteStore.hasFavorite(villageId) ? R.drawable.img_navi_button_favo_on : R.drawable.img_navi_button_favo_off);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		w53.K(this);
		setContentView(R.layout.village_detail_activity);
		detailView = findViewById(R.id.village_detail_activity_villagedetailview);

		Toolbar toolbar = findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);

		// The "data" extra must be a VillageEntity; if it is missing, entity is null and reading
		// its village id below throws NullPointerException.
		VillageEntity entity = (VillageEntity) this.getIntent().getSerializableExtra("data");

		loadInterstitial();

		villageId = entity.village.id;

		UserVideoRequest request = new UserVideoRequest(villageId);

		AppUtils.showProgress(this);
		AppUtils.postRequest(AppConfig.apiUrl("/kakolog/detailInfo"),
				request, new ConfirmRetryListener(new ResponseListener() {
					@Override
					public void onResponse(JsonParams response) {
						// A missing "detail" object is swallowed by the catch; the built
						// VillageDetail enables the favorite button and is bound with an empty
						// user id, hiding the access-code row when the village is not browsable.
						JSONObject detail = null;
						JSONObject json = response.toJson();
						try {
							detail = json.getJSONObject("detail");
						} catch (JSONException e) {
						}
						VillageDetailActivity.this.villageDetail = new VillageDetail(detail);
						VillageDetailActivity.this.updateFavoriteButton();
						detailView.bindVillageDetail(villageDetail, "", !villageDetail.browsable);
					}
				}, this, villageId)
		);

		// Must be this activity: the view's entry-button handler casts the listener back to
		// VillageDetailActivity to read villageId.
		detailView.setupUIWithListener(this);

		ImageButton favoButton = findViewById(R.id.village_detail_activity_favorite_button);
		favoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String villageId = VillageDetailActivity.this.villageId;
				// Removal deletes every favorite row with this village id, then reports
				// completion.
				if(FavoriteStore.hasFavorite(villageId)) { //削除操作
					if(FavoriteStore.hasFavorite(villageId)) {
						String query = "DELETE FROM favorite WHERE village_id = ? ;";
						FavoriteStore.database.writableDb.execSQL(query, new Object[]{villageId});
						AppUtils.showAlert(VillageDetailActivity.this, "完了", "お気に入りから削除しました。", "OK");

					} else  {
						AppUtils.showAlert(VillageDetailActivity.this, "エラー", "既に削除済み為、削除出来ませんでした。", "OK");
					}
				} else { //追加操作

					// Adding copies the loaded detail's fields into a new row; with no detail yet
					// nothing happens apart from the button refresh.
					if(villageDetail != null) {
						String startDate = villageDetail.startTime;
						String endDate = villageDetail.endTime;
						String villageName = villageDetail.name;
						String gameTitle = villageDetail.title;
						String entryPlayerNum = villageDetail.entryPlayerNum;
						String villageState = villageDetail.state;

						String msg;
						if(FavoriteStore.hasFavorite(villageId)) {
							msg = "既に追加済みの為、追加出来ませんでした。";
							AppUtils.showAlert(VillageDetailActivity.this, "エラー", msg, "OK");

						} else {
							// Caps the table at 300 rows: with 299 stored the insert makes 300,
							// and with 300 the limit message is shown instead.
							int favoriteCount = FavoriteStore.database.queryInt("SELECT count(*) as count FROM favorite WHERE 1;", "count");
							if(favoriteCount < 300) { // お気に入りは300件まで
								AssetDatabaseHelper db = FavoriteStore.database;
								String query = "INSERT INTO favorite ( idx, village_id, start_time, end_time, name, title, state, entry_player_num, bit_state ) VALUES( NULL, ?, ?, ?, ?, ?, ?, ?, 0 ) ; ";
								// The values follow the column list order; idx is passed as NULL
								// and bit_state is always 0.
								db.writableDb.execSQL(query, new String[]{villageId, startDate, endDate, villageName, gameTitle, villageState, entryPlayerNum});
								AppUtils.showAlert(VillageDetailActivity.this, "完了", "お気に入りに追加しました。", "OK");
							} else {
								msg = "追加上限到達の為、追加出来ませんでした。";
								AppUtils.showAlert(VillageDetailActivity.this, "エラー", msg, "OK");
							}
						}
					}
				}
				// Runs after either branch so the icon matches the table.
				VillageDetailActivity.this.updateFavoriteButton();
			}
		});

		// If the detail has not arrived yet, this leaves the button disabled until the response
		// handler calls it again.
		updateFavoriteButton();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_in_village_detail_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_in_village_detail_activity_share :
				// 外部シェア機能
				if(villageDetail != null && villageDetail.id != null && ! villageDetail.id.equals("")) {
					String text = "Z書庫 過去村："+villageDetail.name+"\n#人狼 #ログ\n" + "https://share.example/sns?vid="+villageDetail.id;
					ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this);
					builder.setType("text/plain").setText(text);
					// Only text is shared. getIntent sets ACTION_SEND and, with no stream added,
					// removes the stream extra, clip data and read-URI grant so no content URI goes along.
					Intent shareIntent = builder.getIntent();
					startActivity(Intent.createChooser(shareIntent, null));
				}
				// Returns false even after starting the chooser; other item ids fall through to
				// the superclass.
				return false;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		if(interstitialArmed) { // 戻ってきたときだけ、広告をつかう
			// adRate acts as a percent: nextInt(100) gives 0–99. A rate of 30 fires on
			// about 30 of 100 returns, 0 never fires, and 100 or more always fires.
			boolean isFire = new Random().nextInt(100) < AdConfig.instance.adRate;
			// Both the random draw and a pooled ad are needed; if either fails, interstitialArmed
			// stays true and the next resume tries again.
			if(isFire && interstitialAd != null) {
				// interstitialArmed stays true here; only adListener resets it.
				interstitialAd.b(this);
			}
		}
	}

	/////////////// Overriden Methods
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result for request code 1 arms the ad, whatever resultCode is.
		if(requestCode == 1) {
			interstitialArmed = true;
		}
	}
}
