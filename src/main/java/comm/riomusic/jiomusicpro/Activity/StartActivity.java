/*
 * Serves as the home screen. It shows a banner, preloads an interstitial, and opens MainActivity
 * from the start image, going through the ad when one has loaded. In parallel, AppListLoader
 * fetches a JSON catalog off the main thread, refills the shared lists in AppListData, and on
 * success calls notifyDataSetChanged on the grid's adapter. Pressing back opens a rate dialog
 * instead of leaving.
 */
package comm.riomusic.jiomusicpro.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Utils.AppListData;
import comm.riomusic.jiomusicpro.Utils.JsonFetcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppListAdapter;

public class StartActivity extends AppCompatActivity {
    Intent launchIntent;
    InterstitialAd interstitialAd;
    int selectedIndex;
    SharedPreferences prefs;
    private AppListAdapter appAdapter;
    ImageView startImage, moreImage;
    RecyclerView appList;
    /**
     * Holds the whole response at first, then each entry in turn inside the loop, so after a fetch
     * it holds the last entry read.
     */
    JSONObject responseJson;
    JSONArray appArray;

    /**
     * The dialog is created before the listeners so the rate button's listener can dismiss it. The
     * button with id ok finishes the activity, while the one with id rate opens this app's store
     * page and closes only the dialog.
     */
    void showRateDialog() {
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        builder.setView(view);
        Button cancel = (Button) view.findViewById(R.id.ok);
        final Button ok = (Button) view.findViewById(R.id.rate);
        final AlertDialog dialog = builder.create();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent play = new Intent(Intent.ACTION_VIEW);
                play.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(play);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //ads code
    public void initAds() {
        // Finds views in the layout, so it needs setContentView to have run first, as onCreate
        // ensures.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Opens MainActivity when onAdClosed() fires, then loads a fresh request so the next start tap can
        // show again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                launchIntent = new Intent(StartActivity.this, MainActivity.class );
                startActivity(launchIntent);
                loadAdRequest();
            }
        });
    }

    public void loadAdRequest() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Back never leaves directly. The activity closes only from the rate dialog's ok button.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initAds();

        // Starts before appAdapter is created. Its result comes through onPostExecute on the main
        // thread, which cannot run until onCreate returns, and by then appAdapter is set.
        new AppListLoader().execute();

        appList = (RecyclerView) findViewById(R.id.rcview_applist);
        appAdapter = new AppListAdapter(this);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        appList.setLayoutManager(gridLayoutManager);
        appList.setItemAnimator(new DefaultItemAnimator());
        appList.setAdapter(appAdapter);

        Typeface my_font8 = Typeface.createFromAsset(getAssets(), "font8.otf");
        TextView myTextView = (TextView) findViewById(R.id.tvAppnamee);
        myTextView.setTypeface(my_font8);

        startImage = (ImageView) findViewById(R.id.img_start);
        startImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectedIndex = 0;
                // If isLoaded() is false, MainActivity opens at once. Otherwise it opens from the onAdClosed()
                // callback set in initAds.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    launchIntent = new Intent(StartActivity.this, MainActivity.class );
                    startActivity(launchIntent);
                }
            }
        });
        moreImage = (ImageView) findViewById(R.id.img_more);
        moreImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                launchIntent= new Intent(Intent.ACTION_VIEW);
                launchIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
                startActivity(launchIntent);
            }
        });
    }

    private class AppListLoader extends AsyncTask<Void, Void, String> {

        /**
         * Returns "done" after rebuilding the lists. It returns "error" when the fetch gives null
         * or a required JSON key is missing, since getJSONArray and getString throw JSONException.
         * The value is never null.
         */
        protected String fetchApps(Void... param) {
            String result = null;
            responseJson = JsonFetcher.fetchJson("http://catalog.example/api/apidata.php");
            if (responseJson != null) {
                try {
                    appArray = responseJson.getJSONArray("result");

                    // All four lists are cleared together so entries stay index-aligned. After a
                    // later JSONException they keep whatever entries were added before it.
                    AppListData.names.clear();
                    AppListData.appLinks.clear();
                    AppListData.imageLinks.clear();
                    AppListData.statuses.clear();

                    for (int i = 0; i < appArray.length(); i++) {
                        responseJson = appArray.getJSONObject(i);
                        // Keeps an entry only if its Status equals "Yes" in any letter case and
                        // its Name differs from this app's name. Example: entries (Yes, A), (No,
                        // B) and (YES, this app) leave only A, at index 0 of each list.
                        if (responseJson.getString("Status").equalsIgnoreCase("Yes")) {
                            if (!responseJson.getString("Name").equalsIgnoreCase(getApplicationContext().getString(R.string.app_name))) {
                                AppListData.names.add(responseJson.getString("Name"));
                                AppListData.imageLinks.add(responseJson.getString("Imagelink"));
                                AppListData.appLinks.add(responseJson.getString("Applink"));
                                AppListData.statuses.add(responseJson.getString("Status"));
                            }
                        }
                    }
                    result = "done";
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = "error";
                }
            } else {
                result = "error";
            }
            return result;
        }

        protected void onFetchFinished(String result) {

            // On "error" the adapter is not refreshed and keeps showing the lists as they now
            // stand.
            if (result.equalsIgnoreCase( "done" )) {
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread and fills static lists that the main thread reads
            // afterwards.
            return fetchApps(params);
        }

        @Override
        protected void onPostExecute(String o) {
            // Runs on the main thread, which is where the adapter may be notified.
            onFetchFinished(o);
        }
    }
}
