/*
 * A section title row in the settings list. Its title is fixed at construction and written into a
 * freshly inflated header layout on every createView call.
 */
package app.zarchive.core.views.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.c.a.Item;

import iks.apps.zarchive.R;

/**
 * A section title in the settings list.
 */
public class SettingHeader extends Item {
    public final String title;

    public SettingHeader(String title) {
        this.title = title;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the row to the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_header, parent, false);
        ((TextView) view.findViewById(R.id.setting_header_title)).setText(title);
        return view;
    }
}
