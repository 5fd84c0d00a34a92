/*
 * Keeps one native ad and reloads it when a load fails. loadAd builds a loader for adUnitId,
 * routes each loaded ad to replaceAd, attaches a failure listener and sends a request. replaceAd
 * keeps the new ad only while the activity is live, and it resets the retry state. The loaded flag
 * and the retryPolicy state link these steps: the failure listener counts offline failures on
 * retryPolicy, and a successful ad clears that count.
 */
package app.model.entity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import c.b.b.b.a.c0.b_2;
import c.b.b.b.a.c_2;
import c.b.b.b.a.e_2;
import c.b.b.b.a.s;
import c.b.b.b.a.z.b.h1;
import c.b.b.b.e.n.m;
import c.b.b.b.h.a.bt;
import c.b.b.b.h.a.bz;
import c.b.b.b.h.a.ds;
import c.b.b.b.h.a.ir;
import c.b.b.b.h.a.is;
import c.b.b.b.h.a.ks;
import c.b.b.b.h.a.lv;
import c.b.b.b.h.a.mv;
import c.b.b.b.h.a.n70;
import c.b.b.b.h.a.ra0;
import c.b.b.b.h.a.yu;
import c.b.b.b.h.a.yv;
import c.b.b.b.h.a.zq;
import c.b.b.b.h.a.zu;

import app.zarchive.timeline.ConnectionState;

public class AdController extends EntityBase {

    /**
     * The ad currently held; replaceAd is the only place that assigns it.
     */
    public b_2 ad;
    public String adUnitId = "";
    /**
     * Set to false at the start of each loadAd and to true only when replaceAd accepts an ad, so
     * an empty adUnitId leaves it false.
     */
    public Boolean loaded = false;

    /**
     * Declared as AdCallback, but both uses cast it to ConnectionState, so any other
     * implementation throws ClassCastException.
     */
    public AdCallback retryPolicy;

    public void replaceAd(Activity activity, b_2 next){
        // If the activity is destroyed, finishing or being recreated, the new ad is not kept: a()
        // is called on it and the current ad stays.
        if (!activity.isDestroyed() && !activity.isFinishing() && !activity.isChangingConfigurations()) {
            loaded = true;

            if (ad != null) {
                ad.a();
            }
            ad = next;

            // A successful load clears failureCount and failed, so the limit applies to
            // consecutive offline failures; retryScheduled is left unchanged.
            if (retryPolicy != null) {
                ConnectionState state = (ConnectionState) retryPolicy;
                state.failureCount = 0;
                state.failed = false;
            }
        } else {
            next.a();
        }
    }

    public void loadAd(final Activity activity) {
        loaded = false;
        // Without an ad unit id no request is made.
        if (adUnitId.equals("")){
            return;
        }
        m.i(activity, "context cannot be null");
        is clientApi = ks.f.b;
        n70 adapterCreator = new n70();
        if (clientApi == null) {
            throw new NullPointerException();
        }
        bt builder = new ds(clientApi, activity, adUnitId, adapterCreator).d(activity, false);
        // Each loaded ad goes to replaceAd together with the activity passed to this call.
        b_2.c_2 callback = unifiedNativeAd -> replaceAd(activity, unifiedNativeAd);
        try {
            builder.H3(new ra0(callback));
        } catch (RemoteException e) {
            h1.k("Failed to add google native ad listener", e);
        }
        s.a_2 optionsBuilder = new s.a_2();
        optionsBuilder.a = true;
        s options = new s(optionsBuilder);

        try {
            builder.q3(new bz(4, false, -1, false, 1,  new yv(options), false, 0));
        } catch (RemoteException e) {
            h1.k("Failed to specify native ad options", e);

        }
        // A reload calls loadAd again, which sets loaded to false and builds a new loader and
        // listener, with no delay between attempts.
        c_2 adListener = new c_2() {
            @Override
            public void c(c.b.b.b.a.m error) {
                // Only a failure under a retry policy reloads, and only while offline.
                if (AdController.this.retryPolicy != null) {
                    ConnectionState state = (ConnectionState) AdController.this.retryPolicy;
                    // Failures while offline are counted; past the limit a single retry is posted instead of reloading now
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) state.activity.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        state.failureCount++;
                    } else {
                        // An online failure, such as no fill, is not reloaded: a new request
                        // would fail the same way.
                        return;
                    }
                    // With maxFailures 4, the fifth offline failure posts a retry instead of
                    // reloading. The flag stops later failures from posting a second one until
                    // something clears it.
                    if (state.maxFailures < state.failureCount) {
                        if (!state.retryScheduled) {
                            state.retryScheduled = true;
                            new Handler(Looper.getMainLooper()).post(() -> state.showError());
                        }
                        return;
                    }
                } else {
                    return;
                }

                loadAd(activity);
            }
        };
        try {
            builder.g4(new zq(adListener));
        } catch (RemoteException e) {
            h1.k("Failed to set AdListener.", e);
        }
        e_2 loader;
        try {
            loader = new e_2(activity, builder.b(), ir.a);
        } catch (RemoteException e) {
            h1.h("Failed to build AdLoader.", e);
            // If building fails, a loader is still made from new lv and mv objects, so the load
            // call below runs in either case.
            mv emptyListeners = new mv();
            loader = new e_2(activity, new lv(emptyListeners), ir.a);
        }
        yu requestBuilder = new yu();
        requestBuilder.d.add("YOUR_TEST_DEVICE_ID");

        zu request = new zu(requestBuilder);
        try {
            // A RemoteException here is only logged, and loaded stays false.
            loader.c_4.t1(loader.a.a(loader.b, request));
        } catch (RemoteException e) {
            h1.h("Failed to load ad.", e);
        }
    }

    /**
     * Empty type; retryPolicy is declared with it.
     */
    public interface AdCallback{
    }
}
