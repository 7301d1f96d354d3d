package comm.riomusic.jiomusicpro.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.g;
import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

/**
 * After splashDelayMs (4000 ms), shows the ad if a() is true, otherwise opens StartActivity
 * directly. The ad's c() callback also opens StartActivity, and both paths finish the splash.
 */
public class SplahScreen extends AppCompatActivity {

    private static int splashDelayMs = 4000;
    int flag;
    g interstitialAd;
    Handler handler = new Handler();
    public void loadInterstitialAd() {
        interstitialAd = new g(this);
        interstitialAd.a(getString(R.string.inter));
        com.google.android.gms.ads.c adRequest = new com.google.android.gms.ads.c.a().a();
        interstitialAd.a(adRequest);
        interstitialAd.a(new com.google.android.gms.ads.a() {
            @Override
            public void c() {
                super.c();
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
                if (interstitialAd.a()) {
                    interstitialAd.b();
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
