/*
 * A single shared, mutable holder for the ad unit ids and the values the version check leaves.
 * Every reader reaches it through the static instance, so a change made anywhere is seen
 * everywhere.
 */
package app.zarchive.core;

/**
 * Ad unit ids and the state that the version check leaves behind.
 */
public class AdConfig {
    public static AdConfig instance = new AdConfig();

    /** Native ads in the lists. */
    public String unitId = "native-list-unit";
    /** The app-open ad. */
    public String adUnitId = "app-open-unit";
    /** The interstitial shown on returns from the log viewer. */
    public String interstitialUnitId = "interstitial-unit";

    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean isNewest = false;
    /** Percent of returns from the log viewer that show an interstitial; set by the version check. */
    public int adRate = 0;
}
