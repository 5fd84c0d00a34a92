/*
 * A holder for the one-method callback that an action row runs when tapped.
 */
package app.zarchive.core.views.settings;

/**
 * What an action row of the settings list does when it is tapped.
 */
public class SettingAction {

    public interface ActionCallback {
        void onAction();
    }
}
