/*
 * Tests the overlay grant both ways. Without it, MainActivity asks for the grant with
 * startActivityForResult and starts no service. With it, the service starts once even when
 * PermissionOverlay runs again, and the window the service adds turns a tap into a start of
 * MainActivity. The service is created directly with Robolectric.setupService, apart from the
 * activity's start request.
 */
package dpm.ge.iosxsmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingWidgetServiceTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutTheGrantTheGrantScreenOpensAndNoServiceStarts() throws Exception {
        MainActivity activity = Home.start().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The data is "package:" plus this app's package name, the form that points the overlay
        // settings screen at one app.
        assertEquals("package:dpm.ge.iosxsmax", request.intent.getDataString());
        assertEquals(5469, request.requestCode);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void withTheGrantTheServiceStartsOnceAndItsButtonBringsTheHomeScreenBack() throws Exception {
        // Set before the start so the activity sees the grant on its first check.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Home.start().get();
        assertEquals(new ComponentName(context, FloatingWidgetService.class), shadowOf(activity).getNextStartedService().getComponent());
        // A second call must start nothing, since the service has already been started once.
        activity.PermissionOverlay();
        assertNull(shadowOf(activity).getNextStartedService());

        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        // Counting the windows first lets the service's window be found by index, whatever windows
        // the activity added.
        int windows = windowManager.getViews().size();
        Robolectric.setupService(FloatingWidgetService.class);
        List<View> shown = windowManager.getViews();
        assertEquals(windows + 1, shown.size());
        // The service's own context starts MainActivity, so the start is recorded on the
        // application's shadow, not the activity's.
        shown.get(windows).performClick();
        assertEquals(new ComponentName(context, MainActivity.class), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }
}
