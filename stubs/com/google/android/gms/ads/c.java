// Stand-in for the ads SDK's ad request and its builder, which are not served here.
package com.google.android.gms.ads;

public class c {

    public static class a {
        /** Builds the request. */
        public c a() {
            return new c();
        }
    }
}
