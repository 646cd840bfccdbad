/*
 * Builds the media player for a video. Type 1 gives the platform-backed AndroidMediaPlayer. Any
 * other type gives an IjkMediaPlayer configured from PlayerConfig plus fixed defaults, but only
 * when a uri is given; otherwise the result is null. A non-null result is wrapped in
 * TextureMediaPlayer when the config asks for it.
 */
package com.velnenix.lib_video.widget.player;

import android.net.Uri;
import android.text.TextUtils;

import com.velnenix.lib_video.widget.PlayerConfig;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.TextureMediaPlayer;

/**
 * Player工厂
 */
public class PlayerFactory {

    /**
     * Fixed options applied to each IjkMediaPlayer after its config-driven ones. None share a name
     * with those, so they add to them rather than replace them. Each value is passed exactly as
     * written.
     */
    public static void applyDefaultOptions(IjkMediaPlayer mediaPlayer) {
        // 设置跳过H.264中环路过滤步骤
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L);

        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L);

        // 关闭缓冲，减少播放前等待时间，快速起播
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L);

        // 视频帧处理不过来的时候丢弃一些帧达到同步的效果
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5L);

        // 不查找流信息，加快起播
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "render-wait-start", 1);

        // 降低视频分析时长，提高加载速度
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L);
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);
    }

    /**
     * The uri is only checked for null and is not handed to the player. The config is read on the
     * Ijk path, and on the type 1 path for the texture check, so it must be non-null whenever a
     * player gets created.
     */
    public static IMediaPlayer createPlayer(int playerType, Uri uri, PlayerConfig config) {
        IMediaPlayer mediaPlayer = null;
        if (playerType != 1) {
            if (uri != null) {
                IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
                mediaPlayer = ijkMediaPlayer;
                // A static call, so it is not tied to the instance created just above.
                IjkMediaPlayer.native_setLogLevel(3);

                // With hardware decoding off, the rotation and resolution-change options are never
                // set.
                if (config.isUsingMediaCodec()) {
                    // 打开 MediaCodec 硬解码
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
                    if (config.isUsingMediaCodecAutoRotate()) {
                        // 打开旋转（GPU）功能
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1L);
                    } else {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 0L);
                    }
                    if (config.isMediaCodecHandleResolutionChange()) {
                        // 打开硬解分辨率改变处理功能
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1L);
                    } else {
                        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 0L);
                    }
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0L);
                }
                // 是否打开 OpenSL ES 渲染
                if (config.isUsingOpenSLES()) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1L);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L);
                }

                String pixelFormat = config.getPixelFormat();
                // A null or empty pixel format falls back to SDL_FCC_RV32.
                if (TextUtils.isEmpty(pixelFormat)) {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                } else {
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", pixelFormat);
                }
                // 准备完成后不自动开始播放
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L);

                // 关闭 http range 检测
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L);

                // The defaults go on last, after every config-driven option.
                applyDefaultOptions(ijkMediaPlayer);
            }
        } else {
            mediaPlayer = new AndroidMediaPlayer();
        }
        // Texture wrapping applies to whichever player was chosen above; a null player stays null.
        if (mediaPlayer != null && config.isUsingTextureMediaPlayer()) {
            return new TextureMediaPlayer(mediaPlayer);
        }
        return mediaPlayer;
    }
}
