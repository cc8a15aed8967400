/*
 * Replacement for the video player library fm.jiecao.jcvideoplayer_lib, written from the app's
 * calls, because the served versions of that library lack this API: the base player, which keeps
 * the players that are playing so releaseAllVideos() can stop them all.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class JCVideoPlayer extends FrameLayout {
    private static final List<JCVideoPlayer> PLAYING = new ArrayList<>();

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops and releases every player that is playing or paused.
     */
    public static void releaseAllVideos() {
        List<JCVideoPlayer> players = new ArrayList<>(PLAYING);
        PLAYING.clear();
        for (JCVideoPlayer player : players) {
            player.release();
        }
    }

    protected void onPlayStarted() {
        if (!PLAYING.contains(this)) {
            PLAYING.add(this);
        }
    }

    protected void onPlayReleased() {
        PLAYING.remove(this);
    }

    /**
     * Stops playback and returns the player to its not-started state.
     */
    protected abstract void release();
}
