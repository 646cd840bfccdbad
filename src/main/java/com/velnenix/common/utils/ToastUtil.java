package com.velnenix.common.utils;

/**
 * ToastUtils under the name some callers use; the toast methods are ToastUtils' own.
 */
public class ToastUtil extends ToastUtils {
}
