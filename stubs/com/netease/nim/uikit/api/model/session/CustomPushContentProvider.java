package com.netease.nim.uikit.api.model.session;

/**
 * Stand-in for the UI kit's push content provider type
 * (com.netease.nim.uikit.api.model.session.CustomPushContentProvider). There is no offline push
 * here, so nothing asks it.
 */
public interface CustomPushContentProvider {
}
