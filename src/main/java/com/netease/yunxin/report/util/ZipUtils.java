/*
 * Builds a zip archive from a list of files and directories, walking directories recursively so
 * each file becomes one entry, and deletes file trees depth first.
 */
package com.netease.yunxin.report.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件压缩与删除
 */
public class ZipUtils {

    /**
     * 把文件（目录连同其内容）压缩到 zipPath
     */
    public static void zip(List<String> files, String zipPath) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : files) {
                File file = new File(path);
                // Each input is named by its last path segment, so /a/b/logs holding x.txt gives
                // the entry logs/x.txt; two inputs with the same name make duplicate entries,
                // which ZipOutputStream rejects.
                add(out, file, file.getName());
            }
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null for an unreadable directory, which is then skipped; an empty
            // directory adds no entry.
            if (children != null) {
                for (File child : children) {
                    add(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }

    /**
     * 删除文件或目录（连同其内容）
     */
    public static boolean delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; for a plain file
        // listFiles is null. The result reports only the top file.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
