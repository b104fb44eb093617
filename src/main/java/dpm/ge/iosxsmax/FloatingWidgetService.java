/*
 * Keeps one view from floating_widget in a window of its own above other apps for as long as the
 * service lives, and turns a tap on it into a start of MainActivity. onCreate makes the view and
 * adds it through the windowManager field, and onDestroy removes it through the same field, so
 * onDestroy relies on onCreate having run first. Nothing binds to the service; it runs only while
 * started.
 */
package dpm.ge.iosxsmax;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows a small floating button over other apps; tapping it brings the home screen back.
 */
public class FloatingWidgetService extends Service {

    WindowManager windowManager;
    View floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_widget, null);
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(FloatingWidgetService.this, MainActivity.class);
                // A Service has no task of its own, so NEW_TASK is required to start an activity
                // from it; REORDER_TO_FRONT brings an existing MainActivity forward instead of
                // stacking a second one.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(home);
            }
        });
        // From API 26 (O) an overlay window must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath while the button still takes
        // touches; TRANSLUCENT lets the transparent parts of the view show what lies behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // END is the right edge in left-to-right layouts, so the button sits in the top right
        // corner there.
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the window would outlive the service and the button would stay on screen.
        windowManager.removeView(floatingView);
    }
}
