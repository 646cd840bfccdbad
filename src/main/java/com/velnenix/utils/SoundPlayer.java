/*
 * Plays one sound resource at a time through a lazily built SoundPool held by a singleton. load
 * stops and unloads the previous sound, builds the pool if needed and starts loading; the
 * load-complete listener then starts playback. stop ends and unloads the current sound. release
 * tears the pool down, so the next load builds a new one.
 */
package com.velnenix.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundPlayer {
    private SoundPool soundPool;
    private int soundId;
    private int streamId;
    SoundPool.OnLoadCompleteListener loadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        @Override
        public void onLoadComplete(SoundPool pool, int sampleId, int status) {
            // play the loaded sound as soon as it is ready
            if (SoundPlayer.this.soundId != 0 && status == 0) {
                // Full volume on both channels, priority 1, no looping and normal rate; the stream
                // id is kept so stop can end it.
                SoundPlayer.this.streamId = pool.play(SoundPlayer.this.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            }
        }
    };

    private static class Holder {
        private static SoundPlayer instance = new SoundPlayer();
    }

    private SoundPlayer() {
    }

    public void load(int resId) {
        init();
        this.soundId = this.soundPool.load(AppUtils.getContext(), resId, 1);
    }

    public void stop() {
        if (this.soundPool != null) {
            if (this.streamId != 0) {
                this.soundPool.stop(this.streamId);
                this.streamId = 0;
            }
            if (this.soundId != 0) {
                this.soundPool.unload(this.soundId);
                this.soundId = 0;
            }
        }
    }

    public void release() {
        if (this.soundPool != null) {
            this.soundPool.autoPause();
            this.soundPool.unload(this.soundId);
            this.soundPool.release();
            this.soundPool = null;
        }
    }

    private void init() {
        stop();
        if (this.soundPool == null) {
            // At most three streams play at once, tagged as media music.
            this.soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).build();
            this.soundPool.setOnLoadCompleteListener(this.loadCompleteListener);
        }
    }

    public static SoundPlayer getInstance() {
        return Holder.instance;
    }
}
