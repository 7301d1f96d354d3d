// Stand-in for the ads SDK's interstitial ad, which is not served here; ads are not rebuilt.
// A load makes it ready; showing a ready one closes it at once and tells the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    private boolean ready;
    private a listener;

    public g(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads the request. */
    public void a(c request) {
        ready = true;
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Whether a loaded ad is ready to show. */
    public boolean a() {
        return ready;
    }

    /** Shows a ready ad, which closes at once. */
    public void b() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.c();
        }
    }
}
