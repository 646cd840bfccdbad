package com.netease.nim.uikit.business.event;

/**
 * Stand-in for the UI kit's online state texts (com.netease.nim.uikit.business.event.DemoOnlineStateContentProvider).
 * The stand-in shows no online states.
 */
public class DemoOnlineStateContentProvider {
}
