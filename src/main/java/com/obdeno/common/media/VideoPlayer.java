/*
 * Plays one video URI with a MediaPlayer rendered into its own SurfaceView and switches the host's
 * state layouts as playback opens, buffers, finishes or fails. setVideoURI discards any earlier
 * player, builds a new one and prepares it asynchronously; the prepared callback hides the preload
 * and cover layouts and calls play, which starts playback and posts a once-a-second position
 * ticker. The prepared flag guards the calls that query or start the player, and releasePlayer
 * clears it along with the player and the ticker. Surface callbacks attach and detach the display,
 * so a player may exist before its surface does.
 */
package com.obdeno.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A video view over the platform MediaPlayer. The host gives it one layout per state (preload,
 * buffering, error, cover, mobile-data warning, replay); the player shows the one that matches.
 * A tap on the playing video switches full screen on and off.
 */
public class VideoPlayer extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnPlayPositionChangedListener {
        void onPositionChanged(VideoPlayer videoPlayer, int position);
    }

    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(VideoPlayer videoPlayer, boolean fullScreen);
    }

    /**
     * Added first in the constructor, so every state layout added later is stacked above the
     * video.
     */
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private boolean released;
    private boolean fullScreen;
    /**
     * Layout params from before entering full screen, restored as the same instance when leaving
     * it.
     */
    private ViewGroup.LayoutParams normalParams;

    private View preloadView;
    private View bufferView;
    private View errorView;
    private View coverView;
    private ViewGroup netWarningView;
    private View replayView;

    private OnPlayPositionChangedListener positionListener;
    private OnFullScreenChangedListener fullScreenListener;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * Reports the position and reposts itself only while playing; after a pause or completion the
     * next run ends the chain, so play() has to post it again.
     */
    private final Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (positionListener != null) {
                    positionListener.onPositionChanged(VideoPlayer.this, player.getCurrentPosition());
                }
                postDelayed(this, 1000);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only a prepared player toggles full screen; taps while opening or after an error do
        // nothing.
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepared) {
                    setFullScreen(!fullScreen);
                }
            }
        });
    }

    /**
     * Inflating with this as parent gives the view this layout's params, but addView attaches it,
     * so each state layout lands above the surface and above any layout added earlier.
     */
    private View addStateLayout(int layoutId, boolean visible) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view);
        view.setVisibility(visible ? VISIBLE : GONE);
        return view;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setPreloadLayout(int layoutId) {
        preloadView = addStateLayout(layoutId, false);
    }

    public void setBufferLayout(int layoutId) {
        bufferView = addStateLayout(layoutId, false);
    }

    public void setErrorLayout(int layoutId) {
        errorView = addStateLayout(layoutId, false);
    }

    public void setCoverLayout(int layoutId) {
        // The cover alone starts visible and stays until a video is prepared or the host hides it.
        coverView = addStateLayout(layoutId, true);
    }

    public void setNetWarningLayout(int layoutId) {
        // The root of this layout must be a ViewGroup, or the cast throws.
        netWarningView = (ViewGroup) addStateLayout(layoutId, false);
    }

    public void setReplayLayout(int layoutId) {
        replayView = addStateLayout(layoutId, false);
    }

    public ViewGroup getNetWarningView() {
        return netWarningView;
    }

    public void setCoverVisibility(int visibility) {
        if (coverView != null) {
            coverView.setVisibility(visibility);
        }
    }

    /** Opens and starts the video; null stops it and shows the cover again. */
    public void setVideoURI(Uri uri) {
        releasePlayer();
        this.uri = uri;
        released = false;
        show(errorView, false);
        show(replayView, false);
        // A null URI leaves no player: the error and replay layouts are already hidden and the
        // cover comes back.
        if (uri == null) {
            show(preloadView, false);
            setCoverVisibility(VISIBLE);
            return;
        }
        show(preloadView, true);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                show(preloadView, false);
                setCoverVisibility(GONE);
                play();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                show(replayView, true);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering start shows the buffer layout and buffering end hides it; returning
                // false leaves every info event unhandled for MediaPlayer.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    show(bufferView, what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return false;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError(what, extra);
                // True marks the error handled, so MediaPlayer does not go on to call the
                // completion listener and show replay.
                return true;
            }
        });
        // Attaches the display now only if the surface already exists; otherwise surfaceCreated
        // attaches it.
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(surfaceView.getHolder());
        }
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure while setting the source or starting preparation takes the same path as a
            // playback error, with the generic unknown code.
            showError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Clears prepared so the query and start methods stop using the failed player; a host error
     * listener that returns true takes the error over and the built-in error layout stays hidden.
     */
    private void showError(int what, int extra) {
        prepared = false;
        show(preloadView, false);
        show(bufferView, false);
        if (errorListener == null || !errorListener.onError(player, what, extra)) {
            show(errorView, true);
        }
    }

    public void play() {
        // No player but a remembered URI, as after reset(), reopens the URI and playback begins
        // from the prepared callback; a player still preparing is left alone.
        if (player == null && uri != null) {
            setVideoURI(uri);
        } else if (prepared && !player.isPlaying()) {
            show(replayView, false);
            player.start();
            // Removing before posting keeps a single ticker chain however often playback restarts.
            removeCallbacks(positionTicker);
            post(positionTicker);
        }
    }

    public void resume() {
        // Unlike play(), never reopens a URI; it only restarts a prepared, paused player.
        if (prepared && !player.isPlaying()) {
            play();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Drops the current player; a later play() opens the same video again. */
    public void reset() {
        // The URI is kept, so play() reopens it; preload and cover visibility are left as they
        // are.
        releasePlayer();
        show(errorView, false);
        show(replayView, false);
        show(bufferView, false);
    }

    public void release() {
        releasePlayer();
        released = true;
    }

    private void releasePlayer() {
        removeCallbacks(positionTicker);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isSeekable() {
        // A non-positive duration, which MediaPlayer reports when none is known, counts as not
        // seekable.
        return prepared && player.getDuration() > 0;
    }

    public boolean isPlayerNull() {
        return player == null;
    }

    public int getSeekPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Full screen fills the parent; the host hides what lies around the player. */
    public void setFullScreen(boolean fullScreen) {
        // Returning on no change keeps the listener quiet and stops a second entry from
        // overwriting the saved params with full-screen ones.
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        if (fullScreen) {
            normalParams = getLayoutParams();
            // The copy carries only width and height into a plain ViewGroup.LayoutParams; both
            // then become MATCH_PARENT.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(normalParams);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        } else if (normalParams != null) {
            setLayoutParams(normalParams);
        }
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(this, fullScreen);
        }
    }

    public void setOnPlayPositionChangedListener(OnPlayPositionChangedListener listener) {
        this.positionListener = listener;
    }

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        this.fullScreenListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so frames no longer go to the destroyed surface; the player keeps
        // its state and surfaceCreated reattaches it.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
