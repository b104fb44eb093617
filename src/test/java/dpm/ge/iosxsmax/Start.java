/*
 * Before the activity starts, a carrier name and a sticky battery broadcast are set so that the
 * operator and battery views have values to show. The test then prints the texts of the operator
 * and battery views, the pager's current page, each page of the app grid, each news row and
 * whether each reward tile is visible. save renders the window twice, once on the pager's opening
 * page and once on page 0.
 */
package dpm.ge.iosxsmax;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (see README): Robolectric hosts MainActivity as a device would, then this prints
 * what the home screen shows and saves it as target/home.png, and the widget page
 * as target/home-widgets.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow supplies the name that the "operator:" line prints.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        // A sticky broadcast is also handed to receivers registered later, so the activity started
        // below still receives level 80, discharging.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        MainActivity activity = Home.start().get();

        System.out.println("operator: " + Home.texts(activity.findViewById(R.id.operator)));
        System.out.println("battery: " + Home.texts(activity.findViewById(R.id.battery)));
        System.out.println("pager page: " + ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView grid = activity.findViewById(R.id.gridAppsHorizontal);
        // Each item of gridAppsHorizontal is printed as one page.
        for (int page = 0; page < grid.getAdapter().getItemCount(); page++) {
            System.out.println("app page " + page + ": " + Home.texts(Home.item(grid, page)));
        }
        RecyclerView news = activity.findViewById(R.id.recyclerViewWidget);
        // The null check skips the loop when the news list has no adapter, since this run fetches
        // no feed.
        for (int row = 0; news.getAdapter() != null && row < news.getAdapter().getItemCount(); row++) {
            System.out.println("news row: " + Home.texts(Home.item(news, row)));
        }
        int[] tiles = {R.id.ad1, R.id.ad2, R.id.ad3, R.id.ad4};
        for (int i = 0; i < tiles.length; i++) {
            // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
            System.out.println("reward tile ad" + (i + 1) + (activity.findViewById(tiles[i]).getVisibility() == View.VISIBLE ? ": shown" : ": hidden"));
        }

        // The first capture shows whatever page the pager opened on; the pager then jumps to page
        // 0 with no smooth scroll, so the second capture sees page 0 at once.
        save(activity, "target/home.png");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0, false);
        save(activity, "target/home-widgets.png");
    }

    /**
     * The window is measured EXACTLY at its current size and laid out before drawing, so the
     * bitmap holds up-to-date positions; NATIVE graphics mode makes the Canvas produce real
     * pixels. FileOutputStream throws if the target folder does not exist.
     */
    static void save(MainActivity activity, String file) throws Exception {
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
