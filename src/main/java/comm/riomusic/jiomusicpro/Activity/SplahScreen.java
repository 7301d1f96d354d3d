/*
 * Shows the splash layout while an interstitial loads, then hands off to StartActivity either
 * directly or after the ad closes.
 */
package comm.riomusic.jiomusicpro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

/**
 * After splashDelayMs (4000 ms), shows the ad if isLoaded() is true, otherwise opens StartActivity
 * directly. The ad's onAdClosed() callback also opens StartActivity, and both paths finish the splash.
 */
public class SplahScreen extends AppCompatActivity {

    /**
     * Loading starts in onCreate just before the delay is posted, so these 4000 ms are the whole
     * time the ad has to load.
     */
    private static int splashDelayMs = 4000;
    int flag;
    InterstitialAd interstitialAd;
    /**
     * Created on the main thread, so the delayed runnable runs there. onDestroy clears it.
     */
    Handler handler = new Handler();
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent mainActivity = new Intent(SplahScreen.this, StartActivity.class);
                startActivity(mainActivity);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splah);

        loadInterstitialAd();
        handler.postDelayed(new Runnable() {

            public void run() {
                flag=0;
                if (interstitialAd.isLoaded()) {
                    // After show() the splash stays open until onAdClosed starts StartActivity and
                    // finishes it.
                    interstitialAd.show();
                } else {
                    Intent mainActivity = new Intent(SplahScreen.this, StartActivity.class);
                    startActivity(mainActivity);
                    finish();
                }
            }
        }, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends cancels the pending start.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
