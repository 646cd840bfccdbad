// Stand-in for ijkplayer's IjkLibLoader (tv.danmaku.ijk.media.player), a library no registry serves:
// loads one native library by name.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
