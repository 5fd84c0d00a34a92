/*
 * Holds a speed dial view, a selected date and a listener, and declares an empty nested
 * SpeedDialListener interface.
 */
package app.zarchive.timeline;

import app.dialogs.DateTimeDialog;

import iks.apps.zarchive.view.SpeedDialView;

import java.util.Date;

public class SpeedDialEntry implements SpeedDialView.SpeedDialListener, DateTimeDialog.DateTimeListener {
    // Fields
    public SpeedDialView speedDialView;
    public Date date;
    public SpeedDialListener listener;

    public interface SpeedDialListener {}

} // end SpeedDialEntry
