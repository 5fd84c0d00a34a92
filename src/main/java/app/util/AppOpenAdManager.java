/*
 * Loads and shows one full-screen app-open ad at a time, keeping the ready ad in loadedAd and an
 * in-flight flag in loading. loadAd builds a request for the ad unit in AppConfig.adConfig and
 * hands it to a remote ad manager, whose callback fills or clears these two fields. showAd either
 * shows the stored ad or releases the caller at once, and every release path also starts loadAd
 * again so that the next call finds an ad ready.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import app.zarchive.core.AppConfig;

import c.b.b.b.a.l;
import c.b.b.b.a.m;
import c.b.b.b.a.u.a_2;
import c.b.b.b.a.z.b.h1;
import c.b.b.b.f.b_2;
import c.b.b.b.h.a.ft;
import c.b.b.b.h.a.ir;
import c.b.b.b.h.a.is;
import c.b.b.b.h.a.jr;
import c.b.b.b.h.a.ks;
import c.b.b.b.h.a.n70;
import c.b.b.b.h.a.pr;
import c.b.b.b.h.a.wl;
import c.b.b.b.h.a.xl;
import c.b.b.b.h.a.yu;
import c.b.b.b.h.a.zr;
import c.b.b.b.h.a.zu;

public class AppOpenAdManager {

    /**
     * Holds the ad waiting to be shown; it is set only by the load callback and cleared as soon as
     * a show ends or fails, so each ad is shown at most once.
     */
    public a_2 loadedAd = null;
    /**
     * True while a request is in flight; each outcome of loadAd resets it, including the remote
     * failure and the missing manager.
     */
    public boolean loading = false;

    public void loadAd(Context context) {
        // Keeps at most one request in flight, and skips loading while an unshown ad is waiting.
        if (loading || loadedAd != null) {
            return;
        }
        loading = true;

        yu requestBuilder = new yu();
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");

        zu request = new zu(requestBuilder);

        String adUnitId = AppConfig.adConfig.adUnitId;

        // Both outcomes clear loading, so a later loadAd can run again after an error.
        a_2.a_3 loadCallback =
                new a_2.a_3() {
                    @Override
                    public void a(m loadAdError) {
                        // Handle the error.
                        loading = false;
                        Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.b);
                    }

                    @Override
                    public void b(Object ad) {
                        loadedAd = (a_2) ad;
                        loading = false;
                        Log.d("AppOpenAdManager", "onAdLoaded.");
                    }
                };

        c.b.b.b.e.n.m.i(context, "Context cannot be null.");
        c.b.b.b.e.n.m.i(adUnitId, "adUnitId cannot be null.");
        n70 adapterCreator = new n70();
        ir requestParcelFactory = ir.a;
        int orientation = 1;

        // Create the remote ad manager and request the app open ad through it
        try {
            jr adSize = jr.h();
            is clientApi = ks.f.b;
            ft adManager = new zr(clientApi, context, adSize, adUnitId, adapterCreator).d(context, false);
            pr orientationParcel = new pr(orientation);
            if (adManager != null) {
                adManager.A3(orientationParcel);
                adManager.W3(new wl(loadCallback, adUnitId));
                adManager.w3(requestParcelFactory.a(context, request));
            } else {
                // With no manager, no callback will ever arrive, so the flag must be cleared here
                // or every later loadAd would return early.
                loading = false;
            }
        } catch (RemoteException e) {
            // No request is under way, so a later loadAd may try again.
            loading = false;
            h1.l("#007 Could not call remote method.", e);
        }
    }

    public void showAd(Activity activity, DismissCallback dismissCallback) {
        // With nothing to show, the caller is released straight away and a load is started for the
        // next call.
        if (loadedAd == null) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            dismissCallback.onDismissed();
            loadAd(activity);
            return;
        }

        // Dismissal and show failure end the same way: drop the used ad, release the caller, and
        // load a replacement.
        l fullScreenContentCallback =
                new l() {
                    @Override
                    public void a() {
                        loadedAd = null;
                        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                        dismissCallback.onDismissed();
                        loadAd(activity);
                    }

                    @Override
                    public void b(c.b.b.b.a.a_2 adError) {
                        loadedAd = null;
                        Log.d(
                                "AppOpenAdManager",
                                "onAdFailedToShowFullScreenContent: " + adError.b);
                        dismissCallback.onDismissed();
                        loadAd(activity);
                    }
                };
        Log.d("AppOpenAdManager", "Will show ad.");

        xl ad = ((xl) loadedAd);
        // The content callback is attached before the show call, so that dismissal or failure
        // reaches it.
        ad.b.k = fullScreenContentCallback;

        // Show the ad in the given activity through the remote ad service
        try {
            ad.a.a1(new b_2<>(activity), ad.b);
        } catch (RemoteException e) {
            h1.l("#007 Could not call remote method.", e);
            // Handled as a failure to show, so the caller is released.
            fullScreenContentCallback.b(new c.b.b.b.a.a_2());
        }
    }

    /**
     * Called whether the ad was missing, was dismissed, or failed to show, so a caller waiting on
     * it always resumes.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
