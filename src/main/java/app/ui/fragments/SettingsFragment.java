/*
 * Builds the settings screen as a vertical RecyclerView over setting objects created in display
 * order. That order is: the version, a header, a cache-clearing action, two preference switches, a
 * second header and three link rows. Each switch starts from a stored boolean and writes every
 * toggle back under the same key. Each link row opens its page through openUrl. Beyond the adapter
 * and view references, the fragment keeps no state of its own.
 */
package app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.e_2;

import app.util.AppUtils;
import app.util.FavoriteStore;
import app.util.Prefs;

import app.zarchive.core.views.settings.SettingAction;
import app.zarchive.core.views.settings.SettingHeader;
import app.zarchive.core.views.settings.SettingItem;
import app.zarchive.core.views.settings.SettingSwitch;

import iks.apps.zarchive.R;

public class SettingsFragment extends Fragment {
    public e_2 settingsAdapter;

    public RecyclerView recyclerView;

    /**
     * Sends an ACTION_VIEW intent with Custom Tabs extras. Including the session key, even with a
     * null binder, marks the intent as a Custom Tabs request for browsers that support it. The
     * instant-apps flag is set to true.
     */
    public static void openUrl(SettingsFragment fragment, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Bundle bundle = new Bundle();
        bundle.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(bundle);
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        FragmentActivity activity = fragment.getActivity();
        intent.setData(Uri.parse(url));
        ContextCompat.startActivity(activity, intent, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        recyclerView = root.findViewById(R.id.fragment_settings_recycler_view);
        // Both switches default to true while their key has never been written.
        boolean prefLogOld = Prefs.getPrefs(getActivity().getApplicationContext()).getBoolean("setting_log_old2new", true);
        boolean prefSearchLogSort = Prefs.getPrefs(getActivity().getApplicationContext()).getBoolean("setting_log_order_new2old", true);
        FragmentActivity activity = getActivity();
        String version = AppUtils.getVersionName(activity);
        settingsAdapter = new e_2();
        int baseTextColor = getResources().getColor(R.color.base_textcolor);
        int themeActionColor = getResources().getColor(R.color.colorPrimary);
        settingsAdapter.k(new SettingItem(activity, "バージョン", baseTextColor, version));
        settingsAdapter.k(new SettingHeader("設定"));
        settingsAdapter.k(new SettingItem("キャッシュをクリアする", themeActionColor, new SettingAction.ActionCallback() {
            @Override
            public void onAction() {
                FragmentActivity activity = getActivity();
                // Deletes every row of log_list and zipdata, then shows a confirmation. The
                // favorite table is not touched, so favorites survive a cache clear.
                FavoriteStore.database.writableDb.execSQL("DELETE FROM log_list WHERE 1;");
                FavoriteStore.database.writableDb.execSQL("DELETE FROM zipdata WHERE 1;");
                AppUtils.showAlert(activity, "完了", "キャッシュデータを削除しました", "OK");
            }
        }));
        settingsAdapter.k(new SettingSwitch(activity, "TLログの表示を古い履歴から表示する", baseTextColor, prefLogOld, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Context context = getActivity().getApplicationContext();
                // Writes only when the user toggles the switch. The key matches the one read above
                // for the initial state, so the switch reopens in its saved position.
                Prefs.putValue(context, "setting_log_old2new", isChecked);
            }
        }));
        settingsAdapter.k(new SettingSwitch(activity, "検索結果を新しい履歴から表示する", baseTextColor, prefSearchLogSort, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Context context = getActivity().getApplicationContext();
                // Same pattern as the switch above, under its own key.
                Prefs.putValue(context, "setting_log_order_new2old", isChecked);
            }
        }));

        settingsAdapter.k(new SettingHeader("各種情報"));
        settingsAdapter.k(new SettingItem(activity, "解析情報", baseTextColor, "＞", new SettingAction.ActionCallback() {
            @Override
            public void onAction() {
                openUrl(SettingsFragment.this, "https://app.service.example/info");
            }
        }));
        settingsAdapter.k(new SettingItem(activity, "利用規約", baseTextColor, "＞", new SettingAction.ActionCallback() {
            @Override
            public void onAction() {
                openUrl(SettingsFragment.this, "https://help.service.example/app/terms/");
            }
        }));
        settingsAdapter.k(new SettingItem(activity, "ヘルプ", baseTextColor, "＞", new SettingAction.ActionCallback() {
            @Override
            public void onAction() {
                openUrl(SettingsFragment.this, "https://help.service.example/app");
            }
        }));
        // Vertical and not reversed, so rows appear in the order they were created above.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(settingsAdapter);
        return root;
    }
}
