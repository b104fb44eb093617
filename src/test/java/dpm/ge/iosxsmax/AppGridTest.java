/*
 * Runs the app grid end to end under Robolectric. Packages go into the shadow package manager
 * before MainActivity starts. The grid's own adapter then builds each page, and the test compares
 * the texts on it. Page 0 holds the fixed tiles, and the installed non-system apps plus this app
 * fill the pages after it, perPage to a page. Finally a tap on one tile must start the launcher
 * activity registered for its package.
 */
package dpm.ge.iosxsmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The label is the package name itself, so a tile's text is its package and the test can find
     * a tile by package.
     */
    void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is used as the label as it stands, with no string resource lookup.
        info.applicationInfo.nonLocalizedLabel = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void fixedTilesThenInstalledAppsFillPagesAndATapStartsTheApp() throws Exception {
        // With this app itself, 17 third-party apps: more than one page holds.
        TreeSet<String> installed = new TreeSet<>(Arrays.asList("Home"));
        // Installs 16 packages, app.n10 to app.n25. With "Home" the set holds 17 names, one more
        // than a 16-tile page.
        for (int i = 10; i < 26; i++) {
            install("app.n" + i, 0);
            installed.add("app.n" + i);
        }
        // FLAG_SYSTEM marks a package the grid must leave out, which the final assertFalse checks.
        install("app.system", ApplicationInfo.FLAG_SYSTEM);
        ComponentName launcher = new ComponentName("app.n10", "app.n10.Main");
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Only app.n10 gets a MAIN/LAUNCHER activity, so its tile is the only one whose tap can
        // start something.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        MainActivity activity = Home.start().get();
        RecyclerView grid = activity.findViewById(R.id.gridAppsHorizontal);
        assertEquals(Arrays.asList("Photos", "Camera", "Music", "Maps", "Clock", "YouTube", "Mail", "App Store",
                "Safari", "Facebook", "Messenger", "Instagram", "Assistive"), Home.texts(Home.item(grid, 0)));
        // calcRowInOnePage is read from the activity after setup. The test expects 4 rows at 4
        // tiles each, which is 16.
        int perPage = 4 * activity.calcRowInOnePage;
        assertEquals(16, perPage);
        // One page of fixed tiles plus 17 names at 16 per page: 1 + 2 = 3 pages.
        assertEquals(3, grid.getAdapter().getItemCount());
        List<String> onPages = new ArrayList<>();
        for (int page = 1; page < 3; page++) {
            List<String> names = Home.texts(Home.item(grid, page));
            // Page 1 is full with 16 names and page 2 holds the single remaining one.
            assertEquals(page == 1 ? perPage : 1, names.size());
            onPages.addAll(names);
        }
        // Comparing both the set and the size proves every name appears and none appears twice.
        assertEquals(installed, new TreeSet<>(onPages));
        assertEquals(installed.size(), onPages.size());
        assertFalse(onPages.contains("app.system"));

        // The test does not assume where app.n10 lands. At index k it is on page 1 + k / 16 at
        // child k % 16, so index 3 is page 1, child 3, and index 16 is page 2, child 0.
        ViewGroup page = (ViewGroup) Home.item(grid, 1 + onPages.indexOf("app.n10") / perPage);
        page.getChildAt(onPages.indexOf("app.n10") % perPage).performClick();
        // The started component must be exactly the registered launcher activity.
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
