// Stand-in for the FrameVideoView library, which is not served here: a view that plays a clip in a
// loop through MediaPlayer on the surface it holds. Once prepared it hands the player on, to be
// started; an error or a throw is told to mediaPlayerPrepareFailed.
package com.mklimek.frameviedoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class FrameVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView surface;
    private MediaPlayer player;
    private SurfaceHolder display;
    private FrameVideoViewListener listener;

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        this.listener = listener;
    }

    public void setup(Uri uri) {
        if (player != null) {
            player.release();
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(mp -> listener.mediaPlayerPrepared(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            listener.mediaPlayerPrepareFailed(mp, "media error " + what + "/" + extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext(), uri);
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Told through the main looper: the listener is set after setup().
            new Handler(Looper.getMainLooper()).post(() -> listener.mediaPlayerPrepareFailed(mediaPlayer, String.valueOf(e)));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        display = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
