// Stand-in for the FrameVideoView library, which is not served here: what the video view tells.
package com.mklimek.frameviedoview;

import android.media.MediaPlayer;

public interface FrameVideoViewListener {
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);
    void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String error);
}
