// Stand-in for the ads SDK's ad listener, which is not served here.
package com.google.android.gms.ads;

public class a {
    /** Runs when the ad closes. */
    public void c() {
    }
}
