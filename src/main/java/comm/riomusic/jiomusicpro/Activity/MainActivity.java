/*
 * Hosts the main tab screen and drives the permission, ad and contact-ringtone flows around it.
 * onCreate reads preferences, may reseed the song store on first run, and replaces the shared
 * static player. It then builds the tabs at once below API 23 or when the stored "permission" flag
 * is already true. Otherwise it asks for a permission, and a grant in onRequestPermissionsResult
 * sets the flag and sends message 0 to the handler, which builds the tabs. Interstitial ads are
 * loaded up front and shown either every few counted calls or on demand, and each show replaces
 * the ad object. Contact and write-settings results arrive through onActivityResult and
 * onRequestPermissionsResult, which set a contact ringtone or start a RingtoneDownloadTask from
 * the values held in RingtoneState.
 */
package comm.riomusic.jiomusicpro.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.riomusic.musicsetcallertune.jiomusic.tunesetcallertune.R;

import comm.riomusic.jiomusicpro.Utils.ProgressDialogHelper;
import comm.riomusic.jiomusicpro.Utils.RingtoneDownloadTask;
import comm.riomusic.jiomusicpro.Utils.RingtoneState;
import comm.riomusic.jiomusicpro.Utils.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.SongStore;
import unnamed.TabPagerAdapter;

public class MainActivity extends AppCompatActivity {
    /**
     * Both fields are static, and each new instance overwrites them: player is released and set
     * again in onCreate, and pagerAdapter is set in setupTabs.
     */
    public static TabPagerAdapter pagerAdapter;
    public static MediaPlayer player;
    /**
     * The fragment of the last selected page. It is null until a page is selected, or when the
     * adapter has no fragment at that position yet.
     */
    Fragment currentFragment;
    InterstitialAd interstitialAd;
    /**
     * Default shared preferences, assigned in onCreate. This must happen before runFirstLaunchTask
     * and before any handler message, since both read it.
     */
    SharedPreferences prefs;
    SlidingTabLayout tabLayout;
    /**
     * Built during activity construction on the main thread, so its callback runs on the main
     * looper.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 is sent only after case 5 of onRequestPermissionsResult has applied the
            // flag, so this check sees true and builds the tabs. Any other what value is ignored.
            if (msg.what == 0 && prefs.getBoolean("permission",false))
                setupTabs();
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    private ViewPager viewPager;

    /**
     * Can run more than once (from onCreate, requestStoragePermission and the handler). Each run
     * builds a new adapter and adds another page listener to the pager.
     */
    private void setupTabs() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // The dialog is only shown, not awaited, so the tabs below are built whether or not
            // the user grants write-settings access.
            if (!Settings.System.canWrite(this)) {
                showPermissionDialog();
            }
        }
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setDistributeEvenly(true);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A single tab, titled from R.string.hot. Storing it in the static field replaces any
        // adapter from an earlier call or instance.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                new CharSequence[]{getResources().getString(R.string.hot)});

        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return ContextCompat.getColor(getApplicationContext(), R.color.dark_blue);
            }
        });
        tabLayout.setCustomTabView(R.layout.custom_tab, 0);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setViewPager(viewPager);
        // The one-int callback stops playback and then calls onResume() on the fragment at that position,
        // if one exists yet.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The static player is created in onCreate before any call to setupTabs, so it is
                // non-null here.
                player.stop();
                currentFragment = pagerAdapter.getExistingFragment(position);
                if (currentFragment != null)
                    currentFragment.onResume();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Compares a fixed version 1 with the stored "lastVersion", which defaults to 0. Example: on a
     * fresh install 1 > 0, so DataCopyTask starts; once it stores 1, the test 1 > 1 is false and
     * later launches skip it. If the task never reaches onPostExecute, it runs again on the next
     * launch.
     */
    private void runFirstLaunchTask() {
        int currentVersion = 1;
        final int lastVersion =  prefs.getInt("lastVersion", 0);
        if (currentVersion > lastVersion) {
            new DataCopyTask(this).execute("");
        }
    }

    /**
     * Reseeds the song store off the main thread behind a progress dialog. The version is recorded
     * only after seeding has finished.
     */
    class DataCopyTask extends AsyncTask<String, Integer, String> {

        SongStore dataHelper;
        Context context;

        public DataCopyTask(Context context) {
            this.context = context;
            dataHelper = new SongStore(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            dataHelper.deleteAllSongs();
            dataHelper.seedDefaultSongs();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            ProgressDialogHelper.dismiss();
            SharedPreferences.Editor prefEditor = prefs.edit();
            // Must match currentVersion in runFirstLaunchTask. Changing one without the other
            // makes the reseed run on every launch or never.
            prefEditor.putInt("lastVersion",1);
            prefEditor.apply();
        }

        @Override
        protected void onPreExecute() {
            ProgressDialogHelper.show(context);
        }
    }

    /**
     * On OK, opens the system screen where write-settings access is granted. It uses
     * startActivity, so no result comes back to onActivityResult from here, and Cancel only closes
     * the dialog.
     */
    @TargetApi(23)
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sys_permission));
        builder.setMessage(getString(R.string.permission_msg));
        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package: URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    //ads code
    public void initInterstitialAd() {
        // Each onAdClosed() callback loads a new request into this same object through loadAdRequest.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdRequest();
            }
        });
    }

    /**
     * Reuses the current interstitialAd object. Each onAdClosed listener in this class calls it
     * after an ad closes.
     */
    public void loadAdRequest() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * "adCnt" counts calls. When it equals RingtoneState.adInterval, the object is shown if isLoaded() is
     * true, then rebuilt, and the count resets to 0. Example: with adInterval 3, calls 1 to 3
     * raise the count to 3 and the 4th call shows, so there is one show per adInterval + 1 calls.
     */
    public void countAdsAndShow() {
        // The count lives in preferences, so it carries over across launches and activity
        // instances.
        if (prefs.getInt("adCnt", 0) == RingtoneState.adInterval) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            // The object is replaced even when no ad had loaded, so any pending load is dropped
            // and a new one starts.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.inter));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadAdRequest();
                }
            });
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("adCnt", 0);
            editor.apply();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            // apply updates the in-memory preferences at once, so the next call already reads the
            // incremented count.
            editor.putInt("adCnt", prefs.getInt("adCnt", 0) + 1);
            editor.apply();
        }
    }

    /**
     * Unlike countAdsAndShow, this shows a loaded ad on every call without touching the count,
     * then always replaces the object with a newly loading one.
     */
    public void reloadInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdRequest();
            }
        });
    }

    @TargetApi(23)
    public void requestStoragePermission() {
        int value = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
        List<String> permissionsNeeded = new ArrayList<String>();
        if (value != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add( Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionsNeeded.isEmpty()) {
            // Request code 5 routes the answer to case 5 of onRequestPermissionsResult.
            requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),5);
        }
        // If the flag is already stored, the tabs are built here. Otherwise they wait for a grant,
        // which reaches setupTabs through the handler.
        if (prefs.getBoolean("permission", false)) {
            setupTabs();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 expects a picked contact URI in data. A null data, a failed query or an empty
        // cursor throws, and the catch shows the exception message as a toast.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
                    cursor.moveToFirst();
                    String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    //Save the tone against the contact
                    ContentValues values = new ContentValues();
                    values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, RingtoneState.ringtoneUri);
                    // Updates only the contact whose _ID matches the picked row. The value stored
                    // is whatever RingtoneState.ringtoneUri holds at this moment.
                    getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + " = ?", new String[]{contactId});
                    Toast.makeText(this, RingtoneState.title + " " + getString(R.string.success_contact_ring) + " " + name, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    // cursor stays null when the query itself threw, hence the check before close.
                    if (cursor != null) cursor.close();
                }
            }
        } else if (requestCode == 3) {
            // Code 3 starts the download only if write-settings access is now granted. The null
            // argument takes the place of the stored "url" that case 1 of
            // onRequestPermissionsResult passes.
            if (Settings.System.canWrite(this)) {
                new RingtoneDownloadTask(RingtoneState.fileName, RingtoneState.title, null, RingtoneState.type, this).execute("");
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        initInterstitialAd();
        // Must stay before runFirstLaunchTask, which reads prefs immediately.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        runFirstLaunchTask();
        // The player is static, so the one left by an earlier instance is released before a new
        // one replaces it.
        if (player != null) player.release();
        player = new MediaPlayer();
        player.stop();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Below API 23 the tabs are built at once. On later launches the stored flag skips the
        // permission request.
        if (android.os.Build.VERSION.SDK_INT < 23){
            setupTabs();
        }
        else if(prefs.getBoolean("permission", false)) {
            setupTabs();
        }
        //permission not granted yet
        else{
            requestStoragePermission();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share_apps:
                if (currentFragment != null)
                    currentFragment.onResume();
                // Shares a store link for this package through a chooser, after calling onResume() on the
                // current fragment.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(intent, "Share App using"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Code 1 comes from requestContactPermissions and code 5 from requestStoragePermission. Any
     * other code goes to the superclass.
     */
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        switch (paramInt) {
            default:
                super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
                break;
            case 1:
                if (0 < paramArrayOfInt.length) {
                    // Results are read by index in the order used by requestContactPermissions:
                    // READ_CONTACTS first, then WRITE_CONTACTS.
                    boolean readContacts = paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeContacts = paramArrayOfInt[1] == PackageManager.PERMISSION_GRANTED;
                    if (readContacts && writeContacts) {
                        // With both granted, downloads RingtoneState's file from the stored "url"
                        // preference with type 100.
                        new RingtoneDownloadTask(RingtoneState.fileName, RingtoneState.title, prefs.getString("url", null), 100, this).execute("");
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, paramArrayOfString[0])
                            || ActivityCompat.shouldShowRequestPermissionRationale(this, paramArrayOfString[1])) {
                        //Contact permissions not granted
                        requestContactPermissions();
                    }
                }
                break;
            case 5:
            {
                for (int i = 0 ; i < paramArrayOfString.length; i++){
                    // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. A denial asks again, so
                    // the prompt repeats until it is granted or the user chooses not to be asked.
                    if (paramArrayOfInt[i] == PackageManager.PERMISSION_GRANTED){
                        //Permission granted
                        SharedPreferences.Editor localEditor = prefs.edit();
                        localEditor.putBoolean("permission", true);
                        localEditor.apply();
                        // The flag is applied before message 0 is sent, so the handler's check
                        // passes and the tabs are built.
                        handler.sendEmptyMessage(0);
                    }
                    else if(paramArrayOfInt[i] == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, paramArrayOfString[i])){
                        requestStoragePermission();
                    }
                }
            }
            break;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * True only when both contact permissions are granted. Missing either one gives false.
     */
    public boolean hasContactPermissions() {
        int readContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int writeContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS);
        return ((readContacts == PackageManager.PERMISSION_GRANTED) && (writeContacts == PackageManager.PERMISSION_GRANTED));
    }

    public void requestContactPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
        }, 1);
    }
}
