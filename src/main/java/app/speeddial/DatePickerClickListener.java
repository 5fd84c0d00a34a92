/*
 * Opens the date-time dialog on click. The dial view's listener, which must be a SpeedDialEntry,
 * supplies the context, the starting date and the receiver of the result. No date bounds are set,
 * and the time picker uses 24-hour mode. Nothing happens while the dial has no listener.
 */
package app.speeddial;

import android.view.View;

import app.zarchive.timeline.SpeedDialEntry;
import app.dialogs.DateTimeDialog;

import iks.apps.zarchive.view.SpeedDialView;

public class DatePickerClickListener implements View.OnClickListener {
    public final SpeedDialView dialView;

    public DatePickerClickListener(SpeedDialView dialView) {
        this.dialView = dialView;
    }

    @Override
    public void onClick(View v) {
        SpeedDialView.SpeedDialListener dialListener = this.dialView.listener;
        if (dialListener != null) {
            SpeedDialEntry entry = (SpeedDialEntry) dialListener;
            new DateTimeDialog(entry.speedDialView.getContext(), entry, entry.date, null, null, true).show();
        }
    }
}
