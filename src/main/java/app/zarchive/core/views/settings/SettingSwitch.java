/*
 * A settings row with a colored title and a switch. The switch is set to the initial state given
 * at construction, and toggles are handed straight to the listener. The row keeps no toggled state
 * of its own, so a rebuilt row shows the constructor's value again.
 */
package app.zarchive.core.views.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import c.c.a.Item;

import iks.apps.zarchive.R;

/**
 * A settings row with a switch; toggling it calls the listener.
 */
public class SettingSwitch extends Item {
    public final String title;
    public final int color;
    /**
     * This is only the state the switch opens with. Toggling never updates it, so the listener has
     * to persist the change.
     */
    public final boolean checked;
    public final CompoundButton.OnCheckedChangeListener listener;

    public SettingSwitch(Context context, String title, int color, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        this.title = title;
        this.color = color;
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_switch, parent, false);
        TextView titleText = view.findViewById(R.id.setting_switch_title);
        titleText.setText(title);
        titleText.setTextColor(color);
        Switch toggle = view.findViewById(R.id.setting_switch_switch);
        // The state is set before the listener is attached, so drawing the row never fires the
        // listener.
        toggle.setChecked(checked);
        toggle.setOnCheckedChangeListener(listener);
        return view;
    }
}
