// Stand-in for ijkplayer's TextureMediaPlayer (tv.danmaku.ijk.media.player), a library no registry
// serves: wraps another player, hands every call on to it, and gives its listeners this wrapper.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * No SurfaceTexture is held here. The library's version keeps one across view changes through
 * setSurfaceTexture and getSurfaceTexture, and ignores setDisplay while it holds one.
 */
public class TextureMediaPlayer implements IMediaPlayer {
    private final IMediaPlayer inner;

    public TextureMediaPlayer(IMediaPlayer inner) {
        this.inner = inner;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        inner.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        inner.setSurface(surface);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        inner.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        inner.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        inner.prepareAsync();
    }

    @Override
    public void start() {
        inner.start();
    }

    @Override
    public void pause() {
        inner.pause();
    }

    @Override
    public void stop() {
        inner.stop();
    }

    @Override
    public void release() {
        inner.release();
    }

    @Override
    public void reset() {
        inner.reset();
    }

    @Override
    public int getVideoWidth() {
        return inner.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return inner.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return inner.isPlaying();
    }

    @Override
    public long getDuration() {
        return inner.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return inner.getCurrentPosition();
    }

    @Override
    public void seekTo(long msec) {
        inner.seekTo(msec);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        inner.setOnPreparedListener(l == null ? null : mp -> l.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        inner.setOnCompletionListener(l == null ? null : mp -> l.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        inner.setOnErrorListener(l == null ? null : (mp, what, extra) -> l.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        inner.setOnInfoListener(l == null ? null : (mp, what, extra) -> l.onInfo(this, what, extra));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        inner.setOnVideoSizeChangedListener(l == null ? null
                : (mp, width, height, sarNum, sarDen) -> l.onVideoSizeChanged(this, width, height, sarNum, sarDen));
    }
}
