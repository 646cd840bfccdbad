// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), a library no registry serves.
// There is no native player here: it plays through android.media.MediaPlayer like AndroidMediaPlayer,
// keeps the options it is given, and honours start-on-prepared (on unless set to 0).
package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Map<String, Object> options = new HashMap<>();

    /** Native libraries: none to load, MediaPlayer is part of Android. A given loader is not needed. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /** Native profiling: nothing native runs here. */
    public static void native_profileBegin(String libName) {
    }

    /** Native log level: nothing native logs here. */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    @Override
    protected void onPrepared() {
        Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        // Only the long 0 turns auto-start off here. A string "0" set through setOption is
        // ignored, while the library's native player reads it as off.
        if (!Long.valueOf(0L).equals(startOnPrepared)) {
            start();
        }
        super.onPrepared();
    }
}
