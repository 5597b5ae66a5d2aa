/*
 * Plays one video at a time on a TextureView by giving a MediaPlayer the view's surface whenever
 * both exist. setVideoURI releases any earlier player and creates a new one. The player's output
 * surface is attached at once if the texture is already available, or later in
 * onSurfaceTextureAvailable, and it is detached when the texture is destroyed.
 * setOnPreparedListener, prepareAsync and setLooping use the player directly, so they must come
 * after setVideoURI. isPlaying, start, pause and suspend also work when there is no player.
 */
package com.tencent.QieWallpaper.componet;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Plays a video through a MediaPlayer into its own surface, filling the view.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;

    public ScalableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own texture so it can connect the player once the surface
        // exists.
        setSurfaceTextureListener(this);
    }

    /**
     * Starts over with a new player for the given video; suspend releases it.
     */
    public void setVideoURI(Uri uri) {
        // Releasing the old player first means the view holds at most one MediaPlayer.
        suspend();
        mMediaPlayer = new MediaPlayer();
        // A failed setDataSource is only logged, and the new player stays in place for the calls
        // that follow.
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Before the texture is available this step is skipped, and onSurfaceTextureAvailable
        // attaches the surface instead.
        if (isAvailable()) {
            mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
    }

    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void suspend() {
        if (mMediaPlayer != null) {
            // After release the field is null until the next setVideoURI, which the null checks in
            // start, isPlaying and onSurfaceTextureAvailable depend on.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            // The player is detached so it does not draw into a texture that is going away.
            // Returning true lets the TextureView release the SurfaceTexture itself.
            mMediaPlayer.setSurface(null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
