package com.velnenix.student.util.download;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.i;

/**
 * Callbacks that call super keep the base class behaviour; all others are empty, so subclasses
 * override only what they need.
 */
public abstract class DownloadListenerAdapter extends i {
    @Override
    protected void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.a(task, etag, isContinue, soFarBytes, totalBytes);
    }

    @Override
    protected void b(a_2 task) throws Throwable {
        super.b(task);
    }

    @Override
    protected void a(a_2 task) {
    }

    @Override
    protected void a(a_2 task, Throwable ex) {
    }

    @Override
    protected void b(a_2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void c(a_2 task) {
    }

    @Override
    protected void a(a_2 task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void a(a_2 task, Throwable ex, int soFarBytes, int totalBytes) {
        super.a(task, ex, soFarBytes, totalBytes);
    }

    @Override
    protected void c(a_2 task, int soFarBytes, int totalBytes) {
    }
}
