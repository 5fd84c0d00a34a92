/*
 * A village detail panel that inflates its layout, writes a VillageDetail's fields into text
 * views, and decides whether the access-code row shows and can take focus. setupUIWithListener
 * must be called with the activity before the entry button is tapped, since its handler casts the
 * listener to VillageDetailActivity to read the village id. Tapping entry either calls
 * ZipResultCallback.onResponse with null at once when zip data for the village is already stored,
 * or posts a fetch whose ZipDataCallback wraps that same callback.
 */
package iks.apps.zarchive.view;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.zarchive.core.AppConfig;
import app.zarchive.core.ui.ZipResultCallback;
import app.model.data.VillageDetail;
import app.model.data.VillageSummary;
import app.util.AppUtils;
import app.util.FavoriteStore;
import app.zarchive.timeline.BcodeRequest;
import app.zarchive.timeline.ZipDataCallback;

import iks.apps.zarchive.R;
import iks.apps.zarchive.activity.VillageDetailActivity;

/**
 * 村詳細の画面の大枠。
 * 取り込んだらバインドする
 *
 */
public class VillageDetailView extends RelativeLayout {
	/**
	 * Set by setupUIWithListener; the entry-button handler requires it to be a
	 * VillageDetailActivity.
	 */
	public VillageDetailListener listener;

	// BIND values
	public TextView titleText;
	public TextView nameText;
	public TextView planText;
	public TextView entryPlayerNumText;
	public TextView dayLengthText;
	public TextView startDateText;
	public TextView endDateText;
	public TextView accessCodeLabel;
	public EditText accessCodeEdit;
	public Button entryOrLeaveButton;
	public Button timelineOrCloseButton;

	public VillageDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the returned view is this layout itself, so the lookups below
		// find the inflated children.
		View view = inflater.inflate(R.layout.village_detail_view, this, true);

		titleText = view.findViewById(R.id.village_detail_view_title);
		nameText = view.findViewById(R.id.village_detail_view_name);
		planText = view.findViewById(R.id.village_detail_view_plan);
		entryPlayerNumText = view.findViewById(R.id.village_detail_view_entryplayernum);
		startDateText = view.findViewById(R.id.village_detail_view_startdate);
		endDateText = view.findViewById(R.id.village_detail_view_enddate);
		dayLengthText = view.findViewById(R.id.village_detail_view_daylength);
		accessCodeLabel = view.findViewById(R.id.village_detail_view_accesscode_textview);
		accessCodeEdit = view.findViewById(R.id.village_detail_view_edittext_accesscode);
		entryOrLeaveButton = view.findViewById(R.id.village_detail_view_entryorleave_button);
		timelineOrCloseButton = view.findViewById(R.id.village_detail_view_timelineorclose_button);
	}

	/**
	 * data must be a VillageDetail; any other VillageSummary fails the cast.
	 */
	public void bindVillageDetail(VillageSummary data, String userId, boolean isSekirara) {
		VillageDetail village = (VillageDetail) data;
		titleText.setText(village.title);
		nameText.setText(village.name);
		planText.setText(village.explanation);

		// dayLengthTime holds minutes as a decimal string, else parseInt throws
		// NumberFormatException; 150 becomes hours 2 and minutes 30, shown as "2 時間 30 分".
		int minutes = Integer.parseInt(village.dayLengthTime);
		int hours = minutes / 60;
		minutes %= 60;
		dayLengthText.setText(String.format("%d 時間 %d 分", hours, minutes));
		String maxPlayer = village.maxPlayerNum;
		// A max of "0" shows the entry count alone; an entry count of 12 with a max of 16 shows
		// "12/16". maxPlayerNum must not be null.
		if(maxPlayer.equals("0")) {
			entryPlayerNumText.setText(village.entryPlayerNum);
		} else {
			entryPlayerNumText.setText(village.entryPlayerNum+"/"+maxPlayer);
		}

		startDateText.setText(village.startTime);
		endDateText.setText(village.endTime);

		// INVISIBLE hides the access-code row but keeps its space in the layout.
		if(isSekirara) {
			accessCodeLabel.setVisibility(INVISIBLE);
			accessCodeEdit.setVisibility(INVISIBLE);
		} else {
			accessCodeLabel.setVisibility(VISIBLE);
			accessCodeEdit.setVisibility(VISIBLE);
			accessCodeLabel.setText("閲覧コード有り");
			setAccesscodeFocusAble(true);
		}

		// When the builder id matches userId, the stored code is filled in, the field loses
		// focusability and the second button appears; buildUserId must not be null.
		if(village.buildUserId.equals(userId)) {
			accessCodeEdit.setText(village.accessCode);
			setAccesscodeFocusAble(false);
			timelineOrCloseButton.setVisibility(VISIBLE);
		}

	}

	/**
	 * Changes focusability only while the field is still focusable, so once set false, later calls
	 * with true return early and it stays unfocusable.
	 */
	private void setAccesscodeFocusAble(boolean isOK) {
		if(!accessCodeEdit.isFocusable()) return;
		accessCodeEdit.setFocusable(isOK);
	}

	public String getAccesscodeText() {
		return accessCodeEdit.getText().toString();
	}

	public void setupUIWithListener(VillageDetailListener listenerRef) {
		this.listener = listenerRef;

		entryOrLeaveButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				VillageDetailActivity activity = (VillageDetailActivity)listener;
				String villageId = activity.villageId;
				ZipResultCallback callback = new ZipResultCallback(activity);
				BcodeRequest request = new BcodeRequest(villageId);

				String query = "SELECT count(*) as count FROM zipdata WHERE village_id = ? ;";
				// Counts stored zip rows for this village; one or more means the data is already
				// stored locally.
				boolean isCached = DatabaseUtils.longForQuery(FavoriteStore.database.readableDb, query, new String[]{villageId}) >= 1;

				if(isCached) {
					// The stored path skips both the progress display and the network request.
					callback.onResponse(null);
				} else {
					AppUtils.showProgress(activity);
					// Otherwise a progress indicator is shown and the zip data is requested;
					// ZipDataCallback receives the village id and the same result callback.
					AppUtils.postRequest(AppConfig.apiUrl("/kakolog/fetchZipData"),
							request, new ZipDataCallback(activity, villageId, callback));
				}
			}});
		timelineOrCloseButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// 今は何もしない
			}});
		entryOrLeaveButton.setText(R.string.village_detail_view_00);
		timelineOrCloseButton.setText(R.string.village_detail_view_01);
	}

	public interface VillageDetailListener {
	}
}
