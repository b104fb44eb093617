/*
 * Drives MainActivity under Robolectric and checks what its views show and which intents it sends
 * as system state changes. Most tests start it with Home.start, so background tasks and what they
 * post have finished before any assertion. System state arrives through shadows, settings and
 * broadcasts. Receivers and listeners are shown to stop after destroy by sending one more update
 * and finding the last value still shown.
 */
package dpm.ge.iosxsmax;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reports which resource the shown drawable was created from, so icons can be compared by
     * resource id.
     */
    static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeScreenShowsLoadingUntilAppsAreReadThenOpensOnTheAppGrid() throws Exception {
        // Occupies the background thread before launch, so the activity's app reading cannot run
        // yet and the loading view is seen in its first state.
        java.util.concurrent.CountDownLatch hold = Home.hold();
        MainActivity activity = Home.launch().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startLoading).getVisibility());
        // Releases the thread; settle then waits for the queued reading and runs what it posts on
        // the main looper.
        hold.countDown();
        Home.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.startLoading).getVisibility());
        // Once loading ends the pager moves to page 1, the app grid, not page 0, the widget page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void searchActionOpensTheEncodedQueryAndOtherActionsDoNothing() throws Exception {
        MainActivity activity = Home.start().get();
        EditText search = activity.findViewById(R.id.search);
        // Clears any starts recorded during setup, so only the search's start can be found below.
        shadowOf(activity).clearNextStartedActivities();
        search.setText("a b&ç");
        // DONE starts nothing; only the search action opens a page.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The query is form-encoded in UTF-8 and follows "#q=": the space becomes +, & becomes %26
        // and ç becomes its two UTF-8 bytes.
        assertEquals("https://www.google.com/search?#q=a+b%26%C3%A7", view.getDataString());
    }

    @Test
    public void dockButtonsStartDialerContactsMessagingAndSettings() throws Exception {
        MainActivity activity = Home.start().get();
        // Each click is checked before the next one, so the recorded start belongs to that button.
        activity.findViewById(R.id.call).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.contact).performClick();
        Intent contacts = shadowOf(activity).getNextStartedActivity();
        // Contacts open at the contacts content URI with an empty path appended, built here the
        // same way for comparison.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, ""), contacts.getData());
        activity.findViewById(R.id.msg).performClick();
        // Messaging is recognised by its MIME type, not by an action.
        assertEquals("vnd.android-dir/mms-sms", shadowOf(activity).getNextStartedActivity().getType());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryShowsLevelAndColoursTheBarByChargeAndLevelUntilTheScreenIsDestroyed() throws Exception {
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();
        ProgressBar bar = activity.findViewById(R.id.ProgressBar);
        // The rows cover both charging states, the step from 21 to 20 where white turns yellow,
        // and a low level. The point where yellow turns red lies between 11 and 20 and these rows
        // do not fix it.
        int[][] cases = {
                // level, status, bar drawable, charge icon visibility
                {50, BatteryManager.BATTERY_STATUS_CHARGING, R.drawable.green_progress, View.VISIBLE},
                {100, BatteryManager.BATTERY_STATUS_FULL, R.drawable.green_progress, View.VISIBLE},
                {21, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.white_progress, View.GONE},
                {20, BatteryManager.BATTERY_STATUS_DISCHARGING, R.drawable.yellow_progress, View.GONE},
                {10, BatteryManager.BATTERY_STATUS_NOT_CHARGING, R.drawable.red_progress, View.GONE},
        };
        for (int[] c : cases) {
            // The level goes under the key "level" and the status under EXTRA_STATUS; delivery is
            // queued, so the looper is idled before the views are read.
            context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", c[0]).putExtra(BatteryManager.EXTRA_STATUS, c[1]));
            shadowOf(getMainLooper()).idle();
            // The text is the level followed by "% ", trailing space included.
            assertEquals(c[0] + "% ", ((TextView) activity.findViewById(R.id.battery)).getText().toString());
            assertEquals(c[2], shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
            assertEquals(c[3], activity.findViewById(R.id.chargeStatus).getVisibility());
            assertEquals(c[0], bar.getProgress());
        }
        // After destroy the receiver must be gone: sending level 30 leaves the last shown "10% "
        // in place.
        controller.pause().stop().destroy();
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30));
        shadowOf(getMainLooper()).idle();
        assertEquals("10% ", ((TextView) activity.findViewById(R.id.battery)).getText().toString());
    }

    @Test
    public void statusRowShowsNetworkRotationAndOperator() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the active network before the start, so the first read shows the wifi icon
        // and hides the cell icon.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Op");
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();
        assertEquals("Op", ((TextView) activity.findViewById(R.id.operator)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell).getVisibility());
        // With auto-rotate on, the rotation icon is INVISIBLE, which keeps its space; with it off,
        // the icon is VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rotationStatus).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Losing focus alone makes the activity read network and rotation again; no restart is
        // needed.
        controller.windowFocusChanged(false);
        assertEquals(View.GONE, activity.findViewById(R.id.wifi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rotationStatus).getVisibility());
    }

    @Test
    public void antennaIconFollowsLteSignalUntilTheScreenIsDestroyed() throws Exception {
        ActivityController<MainActivity> controller = Home.start();
        MainActivity activity = controller.get();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // rsrp, icon; after the destroy, the last icon stays
        int[][] cases = {{-95, R.mipmap.antenna1}, {-75, R.mipmap.antenna3}, {-55, R.mipmap.antenna4}, {-45, R.mipmap.antenna5}, {-95, R.mipmap.antenna5}};
        for (int[] c : cases) {
            // The row is found by reference, so the destroy happens once, just before the last
            // case.
            if (c == cases[cases.length - 1]) {
                controller.pause().stop().destroy();
            }
            // Only the second argument, rsrp, changes between cases; the others stay fixed.
            CellSignalStrengthLte lte = new CellSignalStrengthLte(-60, c[0], -10, 10, 1, 5, 1);
            // The check follows without idling the looper, so the icon must change during this
            // call.
            shadowOf(telephony).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                    new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), lte, new CellSignalStrengthNr()));
            assertEquals(c[1], resourceOf(activity.findViewById(R.id.antenna)));
        }
    }

    @Test
    public void rewardedTilesHideAndStayHiddenAndThePanelGoesWithTheLast() throws Exception {
        MainActivity activity = Home.start().get();
        // Before each click the panel must still be visible; it may only go once all four tiles
        // are hidden, here with ad4 last.
        int[] tiles = {R.id.ad2, R.id.ad1, R.id.ad3, R.id.ad4};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(R.id.panelAdvert).getVisibility());
            activity.findViewById(tiles[i]).performClick();
            assertEquals(View.INVISIBLE, activity.findViewById(tiles[i]).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.panelAdvert).getVisibility());
        // Hiding a tile stores 1 under its own key in the "launcher" preferences; ad2 is checked
        // as a sample.
        assertEquals(1, context.getSharedPreferences("launcher", Context.MODE_PRIVATE).getInt("ad2", 0));

        // A second activity in the same process reads the stored values, so every tile and the
        // panel start hidden.
        MainActivity restarted = Home.start().get();
        for (int tile : tiles) {
            assertEquals(View.INVISIBLE, restarted.findViewById(tile).getVisibility());
        }
        assertEquals(View.GONE, restarted.findViewById(R.id.panelAdvert).getVisibility());
    }

    /** Records the speed the app asks for: the player's own setPlaybackParams is native. */
    @Implements(MediaPlayer.class)
    public static class SpeedRecordingMediaPlayer extends ShadowMediaPlayer {
        /**
         * Static, so the test can read it without reaching the player's shadow; the last call
         * wins.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            speed = params.getSpeed();
        }
    }

    @Test
    @Config(shadows = SpeedRecordingMediaPlayer.class)
    public void liveWallpaperPlaysAtQuarterSpeedOrHidesWithAToast() throws Exception {
        // The data source must match the one the activity sets, built from this package and the
        // raw resource id.
        Uri clip = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ios);
        // Registered media info lets the shadow player accept this source: a duration of 1000 ms
        // and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = Home.start().get();
        // Other players may be created too; the activity's player is taken to be the last one
        // created.
        ShadowMediaPlayer last = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
        // A delta of 0 requires exactly 0.25.
        assertEquals(0.25f, SpeedRecordingMediaPlayer.speed, 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameVideoView).getVisibility());

        // Clears the registered media info, so the next activity's player fails on an unknown
        // source, which must hide the video frame and show the toast.
        ShadowMediaPlayer.resetStaticState();
        MainActivity failing = Home.start().get();
        assertEquals(View.GONE, failing.findViewById(R.id.frameVideoView).getVisibility());
        assertEquals("Your device version cannot showing live wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void focusSetsTheImmersiveFlagsAgain() throws Exception {
        ActivityController<MainActivity> controller = Home.start();
        View decor = controller.get().getWindow().getDecorView();
        // Clearing the flags first proves the focus callback sets them, not the earlier start.
        decor.setSystemUiVisibility(0);
        controller.windowFocusChanged(true);
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masked so other flags the activity may set do not affect the check.
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenHelpersGiveDpFigures() {
        // At xxhdpi the density is 3, so 1079 px / 3 = 359.67 becomes 359, while width and height
        // come back as the configured 360 and 640 dp.
        assertEquals(360, MainActivity.getScreenWidthInDPs(context));
        assertEquals(640, MainActivity.getScreenHeightInDPs(context));
        assertEquals(359, MainActivity.dpFromPx(context, 1079));
    }
}
