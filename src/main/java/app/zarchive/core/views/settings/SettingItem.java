/*
 * A settings row showing a colored title and a value text, plus an optional tap action. The
 * shorter constructors fill the main one: an empty value for action rows and a null callback for
 * value rows. The context argument is never stored.
 */
package app.zarchive.core.views.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.c.a.Item;

import iks.apps.zarchive.R;

/**
 * A settings row with a title and a value, an action, or both. Tapping a row with an action calls
 * it.
 */
public class SettingItem extends Item {
    public final String title;
    public final int color;
    public final String value;
    public final SettingAction.ActionCallback callback;

    /**
     * A value-only row. It has no callback, so tapping it does nothing.
     */
    public SettingItem(Context context, String title, int color, String value) {
        this(context, title, color, value, null);
    }

    /**
     * An action-only row. The value text is empty, and the null context is not used.
     */
    public SettingItem(String title, int color, SettingAction.ActionCallback callback) {
        this(null, title, color, "", callback);
    }

    public SettingItem(Context context, String title, int color, String value, SettingAction.ActionCallback callback) {
        this.title = title;
        this.color = color;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false);
        TextView titleText = view.findViewById(R.id.setting_item_title);
        titleText.setText(title);
        titleText.setTextColor(color);
        ((TextView) view.findViewById(R.id.setting_item_value)).setText(value);
        // A row without a callback gets no click listener at all.
        if (callback != null) {
            view.setOnClickListener(v -> callback.onAction());
        }
        return view;
    }
}
