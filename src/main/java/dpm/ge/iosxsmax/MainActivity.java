/*
 * Runs a phone-style home screen. onCreate wires up the status bar, the dock shortcuts, the search
 * box and a panel of up to four rewarded-video tiles. onResume sizes the horizontal app pager and
 * starts ReadApps, which calls apps() on a background thread to fill the shared static PagesArray
 * and ItemsArray and then builds the ViewPager. apps() also starts XmlParsing, which turns a
 * remote news sitemap into ItemsWidgetArray for the widget list. A battery receiver and
 * AntennaPhoneStateListener keep the status icons current, and calcRowInOnePage must be set in
 * onResume before apps() runs because it decides where pages break.
 */
package dpm.ge.iosxsmax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mklimek.frameviedoview.FrameVideoView;
import com.mklimek.frameviedoview.FrameVideoViewListener;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Scratch item reused while apps() builds the list; each add stores a freshly created object,
     * so reassigning PI does not change entries already in ItemsArray.
     */
    appItems PI;
    /**
     * Scratch page entry, reassigned for every page apps() adds to PagesArray.
     */
    appPages PG;
    TelephonyManager tManager;
    /**
     * Both listener fields are registered for signal strengths in onCreate and kept so onDestroy
     * can pass the same instances to listen with LISTEN_NONE.
     */
    AntennaPhoneStateListener antennaListener;
    AntennaPhoneStateListener phoneStateListener;
    LayoutInflater li;

    private int currentApiVersion;

    /**
     * Shared statically; apps() replaces both lists with new ArrayLists on each run, and every
     * item carries the number of the page it belongs to.
     */
    public static ArrayList<appItems> ItemsArray;
    public static ArrayList<appPages> PagesArray;
    /**
     * Set by XmlParsing.onPostExecute; its first entry is always the type 0 header, followed by
     * type 1 news entries.
     */
    public static ArrayList<appItemsWidget> ItemsWidgetArray;

    /**
     * Stays null until the first onResume; that null check makes pager setup and the ReadApps run
     * happen once per activity instance.
     */
    RecyclerViewPager recyclerViewPage = null;

    RecyclerView recyclerViewWidget;

    /**
     * Created on the UI thread inside apps(), after PagesArray is complete.
     */
    public static pageAdapter pageAdapter;
    public static WidgetAdapter WidgetAdapter;

    RewardedVideoAd RVA;

    /**
     * Preference file holding the ad1 to ad4 flags: a missing key or 0 means the tile is still
     * offered, and 1 means its reward was granted.
     */
    String MY_PREFS_NAME = "launcher";
    SharedPreferences.Editor editor;
    SharedPreferences reader;

    /**
     * Number of tiles still offered, counted once in onCreate; onRewarded recounts into a local
     * instead of updating this field.
     */
    int hasAd = 0;
    /**
     * Tile (1 to 4) last tapped; onRewarded reads it to decide which flag to set, and the starting
     * 0 matches no tile.
     */
    int whichAd = 0;

    /**
     * Page number stamped on each item: 0 is the fixed built-in page, and apps() sets it to 1 and
     * raises it as pages fill.
     */
    int page = 0;

    int appcount=0;

    LinearLayout panelAdvert;
    LinearLayout ad1;
    LinearLayout ad2;
    LinearLayout ad3;
    LinearLayout ad4;

    LinearLayout startLoading;

    /**
     * True from onCreate or onResume until onPause.
     */
    public static boolean statusInApp;

    WizardPagerAdapter WP;
    ViewPager VP ;

    EditText search;

    RelativeLayout main;

    FrameVideoView frameVideoView;
    Uri uri;

    TextView cell;
    TextView battery;

    RelativeLayout Content;
    /**
     * Battery level bar; the battery receiver swaps its drawable by charge state and sets its
     * progress to the level.
     */
    public static ProgressBar ProgressBar;

    public static ImageView rotationStatus;
    public static ImageView wifi;
    public static ImageView antenna;
    public static ImageView chargeStatus;

    TextView operator;

    ImageView call;
    ImageView contact;
    ImageView msg;
    ImageView setting;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar from the start; hideNavBar later applies the full immersive
        // flag set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_main_mobile);

        // The SDK is initialized before the rewarded-video instance is fetched and its listener
        // attached.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        RVA = MobileAds.getRewardedVideoAdInstance(this);
        RVA.setRewardedVideoAdListener(this);

        panelAdvert = findViewById(R.id.panelAdvert);

        ad1 = findViewById(R.id.ad1);
        ad2 = findViewById(R.id.ad2);
        ad3 = findViewById(R.id.ad3);
        ad4 = findViewById(R.id.ad4);

        // Each tile stores its number in whichAd before requesting a video, so the reward callback
        // knows which tile to retire.
        ad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAd = 1;
                loadVideo();
            }
        });

        ad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAd = 2;
                loadVideo();
            }
        });

        ad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAd = 3;
                loadVideo();
            }
        });

        ad4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichAd = 4;
                loadVideo();
            }
        });

        // editor and reader use the same preference file, so a value committed through editor is
        // visible to reader straight away in onRewarded.
        editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        reader = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        // Absent keys read as 0, so on a fresh install all four tiles show and hasAd ends at 4.
        int ad1c = reader.getInt("ad1", 0);
        int ad2c = reader.getInt("ad2", 0);
        int ad3c = reader.getInt("ad3", 0);
        int ad4c = reader.getInt("ad4", 0);

        // A claimed tile is made INVISIBLE rather than GONE, so it keeps its space and the
        // remaining tiles do not shift.
        if (ad1c==0) {
            hasAd=hasAd+1;
            ad1.setVisibility(View.VISIBLE);
        }
        else
        {
            ad1.setVisibility(View.INVISIBLE);
        }

        if (ad2c==0) {
            hasAd=hasAd+1;
            ad2.setVisibility(View.VISIBLE);
        }
        else
        {
            ad2.setVisibility(View.INVISIBLE);
        }

        if (ad3c==0) {
            hasAd=hasAd+1;
            ad3.setVisibility(View.VISIBLE);
        }
        else
        {
            ad3.setVisibility(View.INVISIBLE);
        }

        if (ad4c==0) {
            hasAd=hasAd+1;
            ad4.setVisibility(View.VISIBLE);
        }
        else
        {
            ad4.setVisibility(View.INVISIBLE);
        }

        // The whole panel is removed only when every tile is claimed; for example, flags 1,0,1,1
        // give hasAd 1, and the panel stays visible.
        if (hasAd!=0)
        {
            panelAdvert.setVisibility(View.VISIBLE);
        }
        else
        {
            panelAdvert.setVisibility(View.GONE);
        }

        startLoading = findViewById(R.id.startLoading);

        statusInApp = true;

        EmojiManager.install(new IosEmojiProvider());

        main = findViewById(R.id.main);

        search = findViewById(R.id.search);
        // Only the keyboard's search action is handled; any other action returns false so the
        // default handling still runs.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        // A failure to hide the keyboard is ignored so that the search still
                        // starts.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    catch (Exception e)
                    {

                    }
                    try {
                        // The query is URL-encoded as UTF-8, so "a b" becomes "a+b"; if encoding
                        // fails or no app can open the URL, the listener returns false.
                        String url = "https://www.google.com/search?#q=" + URLEncoder.encode(search.getText().toString(), "UTF-8");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                        return true;
                    }
                    catch (Exception e)
                    {
                        return false;
                    }
                }
                return false;
            }
        });

        cell = findViewById(R.id.cell);
        battery = findViewById(R.id.battery);
        Content = findViewById(R.id.Content);

        wifi = findViewById(R.id.wifi);
        rotationStatus = findViewById(R.id.rotationStatus);
        antenna = findViewById(R.id.antenna);
        chargeStatus = findViewById(R.id.chargeStatus);
        ProgressBar = findViewById(R.id.ProgressBar);
        operator = findViewById(R.id.operator);

        call = findViewById(R.id.call);
        contact = findViewById(R.id.contact);
        msg = findViewById(R.id.msg);
        setting = findViewById(R.id.setting);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dock shortcut wraps startActivity in a try so that a device with no
                // matching app ignores the tap instead of crashing.
                try {
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    startActivity(i);
                }
                catch (Exception e)
                {

                }
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intentContact = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ""));
                    startActivity(intentContact);
                }
                catch (Exception e)
                {

                }
            }
        });

        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // This MIME type targets the messaging app.
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                }
                catch (Exception e)
                {

                }
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent Intentset = new Intent(Settings.ACTION_SETTINGS);
                    // Request code 0 is not handled in onActivityResult, which only checks the
                    // overlay permission code.
                    startActivityForResult(Intentset, 0);
                }
                catch (Exception e)
                {

                }
            }
        });

        tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The listener is stored while it is registered so that onDestroy can unregister this
        // exact instance.
        tManager.listen(antennaListener = new AntennaPhoneStateListener(this), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        try {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
            // battery state as soon as it is registered.
            registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        catch (Exception e)
        {

        }

        phoneStateListener = new AntennaPhoneStateListener(this);
        tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        operator.setText(tManager.getNetworkOperatorName());

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // At startup only the wifi icon is set; the cell icon is toggled in onWindowFocusChanged.
        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi.setVisibility(View.VISIBLE);
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {

            }
        } else {
            wifi.setVisibility(View.GONE);
        }

        // From Marshmallow on, drawing overlays needs an explicit grant, so PermissionOverlay
        // checks it first; older versions start the service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionOverlay();
        }
        else
        {
            startFloatingWidgetService();
        }
    }

    /**
     * Pixel width divided by density and rounded; for example, 1080 px at density 3.0 gives 360
     * dp.
     */
    public static int getScreenWidthInDPs(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return Math.round(dm.widthPixels / dm.density);
    }

    /**
     * Same as the width helper but for height; for example, 2280 px at density 2.75 gives 829.09,
     * which rounds to 829 dp.
     */
    public static int getScreenHeightInDPs(Context context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return Math.round(dm.heightPixels / dm.density);
    }

    /**
     * Truncates instead of rounding; for example, 100 px at density 3.0 gives 33.
     */
    public static int dpFromPx(final Context context, final int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales by xdpi/160 from the system display metrics rather than by density; with xdpi 480 the
     * factor is 3, so 255 px gives 85 dp.
     */
    private int convertPxToDp(int px) {
        float dpi = Resources.getSystem().getDisplayMetrics().xdpi;
        float dp = px / (dpi / 160);
        return Math.round(dp);
    }

    /**
     * Inverse of convertPxToDp, using this activity's xdpi: 85 dp at xdpi 480 gives 255 px. A
     * round trip returns the original value when both metrics agree.
     */
    private int convertDpToPx(int dp) {
        float dpi = getResources().getDisplayMetrics().xdpi;
        float px = dp * (dpi / 160);
        return Math.round(px);
    }

    /**
     * Uses the themed getDrawable overload on Lollipop and later and the single-argument form on
     * older versions.
     */
    Drawable readDrawable(int Id)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            return getResources().getDrawable(Id, getTheme());
        }
        return getResources().getDrawable(Id);
    }

    /**
     * Runs on ReadApps' background thread. It fills page 0 with thirteen fixed shortcuts and then
     * lays out user-installed apps four to a row, with calcRowInOnePage rows per page, starting at
     * page 1.
     */
    void apps()
    {
        PagesArray = new ArrayList<appPages>();
        ItemsArray = new ArrayList<appItems>();

        // Built-in shortcuts all use package name "system" and page 0, which sets them apart from
        // installed packages.
        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.photos));
        PI.setName("Photos");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.camera));
        PI.setName("Camera");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.music));
        PI.setName("Music");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.map));
        PI.setName("Maps");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.clock));
        PI.setName("Clock");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.youtube));
        PI.setName("YouTube");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.mail));
        PI.setName("Mail");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.store));
        PI.setName("App Store");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.browser));
        PI.setName("Safari");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.facebook));
        PI.setName("Facebook");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.messenger));
        PI.setName("Messenger");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.instagram));
        PI.setName("Instagram");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        PI = new appItems();
        PI.setImgIcon(readDrawable(R.mipmap.assistive));
        PI.setName("Assistive");
        PI.setPackageName("system");
        PI.setPageName(page);
        ItemsArray.add(PI);

        // Page 0 is added to PagesArray after all thirteen of its items.
        PG = new appPages();
        PG.setName(page);
        PagesArray.add(PG);

        // Installed apps start on page 1; the page entry is added when the page fills or after the
        // loop ends.
        page = 1;

        int coulmnCounter = 0;
        int rowCounter = 0;

        final PackageManager pm = getPackageManager();

        // Apps flagged as system or updated-system are skipped below, so only user-installed apps
        // are listed.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {

            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || (packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
            {
                //System App
            }
            else
            {
                //3rd Party Application
                List<PackageInfo> pp = pm.getInstalledPackages(0);
                // The PackageInfo for this app is found by scanning the full installed-package
                // list, which is fetched again for each app.
                for (int b = 0; b < pp.size(); b++) {
                    PackageInfo pk = pp.get(b);
                    String PcName = pk.packageName;
                    if (PcName.equals(packageInfo.packageName)) {

                        // A new page begins once calcRowInOnePage full rows are placed: the page
                        // just filled gets its entry. With 7 rows, the 29th app opens the next page
                        // and restarts the row count at 0.
                        if (rowCounter == calcRowInOnePage) {
                            PG = new appPages();
                            PG.setName(page);
                            PagesArray.add(PG);
                            page++;
                            rowCounter = 0;
                        }

                        String name = pk.applicationInfo.loadLabel(getPackageManager()).toString();
                        String pack = packageInfo.packageName;

                        PI = new appItems();

                        // If the icon fails to load, the unknown mipmap is used and the app is
                        // still listed.
                        Drawable icon;
                        try {
                            icon = pk.applicationInfo.loadIcon(pm);
                            PI.setImgIcon(icon);
                        } catch (Exception e) {
                            icon = getResources().getDrawable(R.mipmap.unknown);
                        }

                        PI.setImgIcon(icon);
                        PI.setName(name);
                        PI.setPackageName(pack);
                        Log.d("items", "" + PI.getPackageName());
                        PI.setPageName(page);
                        ItemsArray.add(PI);

                        // Every fourth app completes a row; with calcRowInOnePage 7, apps 1 to 28
                        // fill page 1.
                        coulmnCounter++;

                        if (coulmnCounter == 4) {
                            rowCounter++;
                            coulmnCounter = 0;
                        }
                    }
                }
            }
        }

        // The last page gets its entry only if something was placed after the previous page break;
        // with no user apps, only page 0 exists. Example: 28 apps on 7 rows ends with rowCounter
        // 7, so page 1 is added here.
        if(coulmnCounter!=0 || rowCounter!=0)
        {
            PG = new appPages();
            PG.setName(page);
            PagesArray.add(PG);
        }

        Log.d("item page", "" + page);
        Log.d("App Count", "" + appcount);

        // apps() runs on ReadApps' background thread, and views may only be touched on the main
        // thread, so the lists are set up there. This runs before ReadApps.onPostExecute.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageAdapter = new pageAdapter(MainActivity.this, PagesArray);
                recyclerViewPage.setAdapter(pageAdapter);

                // The widget list is a single-column vertical grid that shows the news entries.
                recyclerViewWidget = findViewById(R.id.recyclerViewWidget);
                recyclerViewWidget.setHasFixedSize(true);
                recyclerViewWidget.setItemViewCacheSize(20 * 10);
                recyclerViewWidget.setDrawingCacheEnabled(true);
                recyclerViewWidget.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                GridLayoutManager lLayout = new GridLayoutManager(MainActivity.this,1);
                lLayout.setOrientation(GridLayoutManager.VERTICAL);

                recyclerViewWidget.setLayoutManager(lLayout);

                try {
                    // The news feed is fetched only if no earlier run has produced entries.
                    if (newsLoad == false) {
                        // executeOnExecutor lets the fetch run in parallel instead of waiting in
                        // the default serial AsyncTask queue behind other tasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // for above api level 11
                            new XmlParsing("https://edition.cnn.com/sitemaps/news.xml").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            // for below api level 11
                            new XmlParsing("https://edition.cnn.com/sitemaps/news.xml").execute();
                        }
                    }
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    /**
     * Starts FloatingWidgetService only while constant.isRun is false, and sets the flag first so
     * later calls from onCreate or PermissionOverlay skip the start.
     */
    private void startFloatingWidgetService() {
        try {
            if (constant.isRun==false) {

                constant.isRun=true;

                startService(new Intent(MainActivity.this, FloatingWidgetService.class));
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Only requests the video; onRewardedVideoAdLoaded shows it, so each tile tap leads to a load
     * and then a show.
     */
    void loadVideo()
    {
        RVA.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    /**
     * Runs apps() off the main thread, then builds the ViewPager on the main thread; the
     * constructor argument and execute parameters are not used.
     */
    public class ReadApps extends AsyncTask<String, Void, String>
    {
        public ReadApps(String s) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Exceptions are only logged, and onPostExecute still runs, so the loading overlay
                // is removed even if building the list failed.
                apps();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(final String str)
        {
            WP = new WizardPagerAdapter();

            VP = findViewById(R.id.pager);
            VP.setAdapter(WP);
            // The pager opens on index 1 rather than on the first page.
            VP.setCurrentItem(1);

            OverScrollDecoratorHelper.setUpOverScroll(VP);

            startLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Set true by XmlParsing once at least one article is parsed, and reset to false only if
     * publishing the list throws; apps() and onWindowFocusChanged start a fetch only while it is
     * false.
     */
    boolean newsLoad = false;

    /**
     * Downloads the sitemap and builds a list with one header item followed by one item for each
     * url element that has both a title and an image.
     */
    public class XmlParsing extends AsyncTask<String, Void, String>{

        /**
         * Feed address given to the constructor; the varargs passed to doInBackground are ignored.
         */
        String urls="";

        // Each run fills its own list and item, so runs that overlap do not mix their entries.
        // onPostExecute hands the list on as ItemsWidgetArray.
        ArrayList<appItemsWidget> items;
        appItemsWidget WG;

        public XmlParsing(String urls)
        {
            this.urls = urls;
        }

        @Override
        protected String doInBackground(String... urls) {
            try
            {
                items = new ArrayList<appItemsWidget>();
                URL url = new URL(this.urls);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // the feed is remote, so entity and doctype processing is turned off where supported
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc;
                // try-with-resources closes the network stream after parsing, including when
                // parsing throws.
                try (InputStream stream = url.openStream()) {
                    doc = db.parse(new InputSource(stream));
                }
                doc.getDocumentElement().normalize();
                // Each url element describes one article.
                NodeList nodeListUrl = doc.getElementsByTagName("url");

                // The type 0 header is always added first, so the list holds at least this item
                // whenever parsing succeeds.
                WG = new appItemsWidget();
                WG.setTite("APP SUGGESTIONS");
                WG.setType(0);
                WG.setUrlId("");
                WG.setTiteImg(readDrawable(R.mipmap.siri));
                WG.setContent("");
                WG.setImgContent("");

                items.add(WG);

                // Example: three url elements, one without image:loc, give the header plus two
                // articles, and newsLoad becomes true.
                for (int d = 0; d < nodeListUrl.getLength(); d++) {

                    Element e = (Element) nodeListUrl.item(d);
                    // title
                    Element title = (Element) e.getElementsByTagName("news:title").item(0);
                    // An entry without a title or an image is skipped.
                    if (title == null) continue;
                    NodeList nodeListTitle = title.getChildNodes();
                    System.out.println("news:title : " + nodeListTitle.item(0).getNodeValue());

                    // image
                    Element images = (Element) e.getElementsByTagName("image:loc").item(0);
                    if (images == null) continue;
                    NodeList nodeListImages = images.getChildNodes();

                    // The article link comes from the first loc element inside the url element.
                    Element loc = (Element) e.getElementsByTagName("loc").item(0);
                    NodeList nodeListLoc = loc.getChildNodes();

                    System.out.println("image:loc : " + nodeListLoc.item(0).getNodeValue());

                    // Type 1 items hold the article title as content, the image URL, and the page
                    // URL as their id.
                    WG = new appItemsWidget();
                    WG.setTite("");
                    WG.setType(1);
                    WG.setTiteImg(readDrawable(R.mipmap.siri));
                    WG.setContent(nodeListTitle.item(0).getNodeValue().toString());
                    WG.setImgContent(nodeListImages.item(0).getNodeValue().toString());
                    WG.setUrlId(nodeListLoc.item(0).getNodeValue().toString());
                    items.add(WG);
                    newsLoad = true;
                }

            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(String str){
            try {
                // Publishes this run's list and a new adapter for it; if anything here throws,
                // newsLoad is cleared so the next focus change fetches again.
                ItemsWidgetArray = items;
                WidgetAdapter = new WidgetAdapter(MainActivity.this, ItemsWidgetArray);
                recyclerViewWidget.setAdapter(WidgetAdapter);
            }
            catch (Exception e)
            {
                newsLoad = false;
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The video is shown as soon as it loads, completing the request made in loadVideo.
        RVA.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Retires the tile named by whichAd: it is hidden and its flag is saved as 1 with a
        // synchronous commit, so the reads below already see it.
        if (whichAd==1) {
            ad1.setVisibility(View.INVISIBLE);

            editor.putInt("ad1", 1);
            editor.commit();
        }

        if (whichAd==2) {
            ad2.setVisibility(View.INVISIBLE);

            editor.putInt("ad2", 1);
            editor.commit();
        }

        if (whichAd==3) {
            ad3.setVisibility(View.INVISIBLE);

            editor.putInt("ad3", 1);
            editor.commit();
        }

        if (whichAd==4) {
            ad4.setVisibility(View.INVISIBLE);

            editor.putInt("ad4", 1);
            editor.commit();
        }

        // The panel decision is recounted from the preferences rather than from hasAd; after the
        // last tile is claimed, all four read 1 and the panel goes GONE.
        int ad1c = reader.getInt("ad1", 0);
        int ad2c = reader.getInt("ad2", 0);
        int ad3c = reader.getInt("ad3", 0);
        int ad4c = reader.getInt("ad4", 0);

        int hasAd2 = 0;

        if (ad1c==0) {
            hasAd2=hasAd2+1;
        }

        if (ad2c==0) {
            hasAd2=hasAd2+1;
        }

        if (ad3c==0) {
            hasAd2=hasAd2+1;
        }

        if (ad4c==0) {
            hasAd2=hasAd2+1;
        }

        if (hasAd2!=0)
        {
            panelAdvert.setVisibility(View.VISIBLE);
        }
        else
        {
            panelAdvert.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorcode) {
        Log.d("onRewardedVideo","Failed");

        // A failed load immediately requests a new video, so loading is retried after each
        // failure.
        loadVideo();
    }

    /**
     * Updates the battery percentage text, the charging icon and the colour and progress of the
     * battery bar from each battery broadcast.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                battery.setText(String.valueOf(level)+"% ");

                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, so it also shows the green bar and the charge
                // icon.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                if (isCharging)
                {
                    chargeStatus.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.green_progress);
                    ProgressBar.setProgressDrawable(drawable);
                }
                else
                {
                    chargeStatus.setVisibility(View.GONE);

                    // The checks run in order, and later matches replace earlier ones: 50 gives
                    // white, 15 gives yellow, and 8 sets yellow then red.
                    if (level>20) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.white_progress);
                        ProgressBar.setProgressDrawable(drawable);
                    }

                    if (level<=20) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.yellow_progress);
                        ProgressBar.setProgressDrawable(drawable);
                    }

                    if (level<=10) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.red_progress);
                        ProgressBar.setProgressDrawable(drawable);
                    }
                }

                ProgressBar.setProgress(level);
            }
            catch (Exception e)
            {

            }
        }
    };

    /**
     * Rows of apps per page, set in onResume before ReadApps starts; it is 0 until then.
     */
    int calcRowInOnePage = 0;

    /**
     * Sticky immersive mode hides both bars; it is reapplied on focus, on resume and on keyboard
     * changes.
     */
    private void hideNavBar()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // hide nav bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideNavBar();

        // A value of 1 means auto-rotate is on, so the lock icon shows only when rotation is
        // fixed; if the setting reads as 0, the icon shows.
        int rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if (rotation == 1) {
            rotationStatus.setVisibility(View.INVISIBLE);
        } else {
            rotationStatus.setVisibility(View.VISIBLE);
        }

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Wifi and mobile networks swap the two icons; with no network only the wifi icon is
        // hidden, and the cell icon keeps its last state.
        if (activeNetwork!=null) { // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                wifi.setVisibility(View.VISIBLE);
                cell.setVisibility(View.GONE);
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                cell.setVisibility(View.VISIBLE);
                wifi.setVisibility(View.GONE);
            }
        }
        else
        {
            wifi.setVisibility(View.GONE);
        }

        // Each focus gain starts another fetch until a run has set newsLoad.
        if (newsLoad == false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // for above api level 11
                new XmlParsing("https://edition.cnn.com/sitemaps/news.xml").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // for below api level 11
                new XmlParsing("https://edition.cnn.com/sitemaps/news.xml").execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        hideNavBar();

        statusInApp = true;

        // One-time setup: sizes the page grid and starts loading the apps.
        if(recyclerViewPage == null)
        {
            recyclerViewPage = findViewById(R.id.gridAppsHorizontal);
            recyclerViewPage.setHasFixedSize(true);
            recyclerViewPage.setItemViewCacheSize(20 * 10);
            recyclerViewPage.setDrawingCacheEnabled(true);
            recyclerViewPage.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            int screenHeightDp = getScreenHeightInDPs(this);
            Log.d("height", "" + screenHeightDp);
            // Example: with 829 dp of height and xdpi 480, 125 dp becomes 375 px and back to 125,
            // and 85 dp becomes 255 px and back to 85, so (829 - 125) / 85 gives 8 rows after
            // integer division.
            int bandPx = convertDpToPx(125);
            int rowPx = convertDpToPx(85);

            calcRowInOnePage = (screenHeightDp - convertPxToDp(bandPx)) / convertPxToDp(rowPx);
            GridLayoutManager lLayout = new GridLayoutManager(MainActivity.this, 1);
            lLayout.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerViewPage.setLayoutManager(lLayout);

            startLoading.setVisibility(View.VISIBLE);
            // ReadApps runs on the default serial executor; apps() later starts XmlParsing on the
            // thread pool.
            new ReadApps("").execute("");
        }

        try {
            KeyboardVisibilityEvent.setEventListener(
                    this,
                    new KeyboardVisibilityEventListener() {
                        @Override
                        public void onVisibilityChanged(boolean isOpen) {
                            hideNavBar();
                        }
                    });
        }
        catch (Exception e)
        {

        }

        // The video wallpaper is set up again from the raw resource on every resume.
        frameVideoView = findViewById(R.id.frameVideoView);
        uri = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.ios);
        frameVideoView.setup(uri);
        frameVideoView.setSoundEffectsEnabled(false);

        frameVideoView.setFrameVideoViewListener(new FrameVideoViewListener() {
            @Override
            public void mediaPlayerPrepared(MediaPlayer player) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Plays at quarter speed on Marshmallow and later, where PlaybackParams
                    // exists; older versions play at normal speed.
                    player.setPlaybackParams(new PlaybackParams().setSpeed(0.25f));
                }
                player.start();
            }

            @Override
            public void mediaPlayerPrepareFailed(MediaPlayer player, String message) {
                // If the video cannot be prepared, the view is hidden and a toast explains why.
                frameVideoView.setVisibility(View.GONE);

                Toast.makeText(MainActivity.this,"Your device version cannot showing live wallpaper",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Request code that onActivityResult matches for the overlay permission screen.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared while the activity is paused and set again in onResume.
        statusInApp = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases what onCreate registered: the battery receiver and both signal listeners.
        try {
            unregisterReceiver(mBatInfoReceiver);
        }
        catch (Exception e)
        {

        }
        // Both signal listeners registered in onCreate are detached.
        tManager.listen(antennaListener, PhoneStateListener.LISTEN_NONE);
        tManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * If overlays are already allowed, the floating widget service starts; otherwise the system
     * settings screen for this package opens with the overlay request code.
     */
    public void PermissionOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            }
            else
            {
                startFloatingWidgetService();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks whether overlay permission was granted after the settings screen returns, but
        // neither branch takes any action.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {

                } else {

                }
            }
        }
    }

    /**
     * Updates the static antenna icon from the LTE signal reading each time signal strengths
     * change.
     */
    public class AntennaPhoneStateListener extends PhoneStateListener {
        Context mContext;
        public AntennaPhoneStateListener(Context c) {
            super();
            mContext = c;
        }
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            try {
                // getLteRsrp is hidden, so it is looked up by reflection
                for (Method method : SignalStrength.class.getMethods()) {
                    if (method.getName().equals("getLteRsrp")) {
                        // The value is parsed from its string form and made positive, so a larger
                        // number is a weaker signal, then mapped: up to 10 and 30–49 use antenna5,
                        // 50–69 antenna4, 70–89 antenna3, 90 and up antenna1. Values 11–29 leave
                        // the icon unchanged. Example: -95 becomes 95, which shows antenna1.
                        int lteSignalStregth = Integer.parseInt(method.invoke(signalStrength).toString());
                        lteSignalStregth = Math.abs(lteSignalStregth);
                        if (lteSignalStregth <= 10) {
                            antenna.setImageResource(R.mipmap.antenna5);
                        } else if (lteSignalStregth >= 90) {
                            antenna.setImageResource(R.mipmap.antenna1);
                        } else if (lteSignalStregth >= 70) {
                            antenna.setImageResource(R.mipmap.antenna3);
                        } else if (lteSignalStregth >= 50) {
                            antenna.setImageResource(R.mipmap.antenna4);
                        } else if (lteSignalStregth >= 30) {
                            antenna.setImageResource(R.mipmap.antenna5);
                        }
                    }
                }
            } catch (SecurityException securityException) {
                securityException.printStackTrace();
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
