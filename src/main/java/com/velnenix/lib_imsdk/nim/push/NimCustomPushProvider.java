package com.velnenix.lib_imsdk.nim.push;

import com.netease.nim.uikit.api.model.session.CustomPushContentProvider;

/**
 * 自定义推送内容，沿用 UIKit 默认文案
 */
public class NimCustomPushProvider implements CustomPushContentProvider {
}
