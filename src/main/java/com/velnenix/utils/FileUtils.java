/*
 * Builds the app's storage paths and handles file housekeeping. Each directory getter appends a
 * fixed subfolder to the root chosen by getRootDir and then calls ensureDir, so callers get a path
 * that already exists when creation works. The other helpers delete, measure, list and read files,
 * catching exceptions and returning false, 0, an empty list or null. installApk checks a
 * downloaded package's MD5 before passing it to the system installer.
 */
package com.velnenix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FileUtils {

  /**
   * 随机生成图片名
   *
   * @return 获取文件名称
   */
  public static String randomImageName() {
    return UUID.randomUUID().toString() + ".jpg";
  }

  /**
   * 获取根目录
   *
   * @return SD卡sdcard绝对路径
   */
  private static String getRootDir() {
    // Roots are tried in order: mounted external storage, then the cache directory of the AppUtils
    // context, and finally the external storage path even when it is unmounted, so a path string
    // is always returned.
    try {
      boolean sdCardExist = TextUtils.equals(Environment.getExternalStorageState(),
          Environment.MEDIA_MOUNTED);
      if (sdCardExist) {
        return Environment.getExternalStorageDirectory().toString();
      }
    } catch (Exception e) {
    }
    try {
      if (AppUtils.getContext() != null) {
        return AppUtils.getContext().getCacheDir().toString();
      }
    } catch (Exception e) {
    }
    return Environment.getExternalStorageDirectory().toString();
  }

  /**
   * 获取App根目录
   *
   * @return App根目录绝对路径
   */
  public static String getAppDir() {
    return getRootDir() + "/velnenix";
  }

  /**
   * 确保文件夹存在
   *
   * @param dir 目录绝对路径
   */
  public static void ensureDir(String dir) {
    File rootFile = new File(dir);
    if (!rootFile.exists()) {
      // mkdirs also creates missing parents, and its result is ignored, so a failure only shows up
      // when the path is later used.
      rootFile.mkdirs();
    }
  }

  /**
   * 图片存放文件夹
   *
   * @return 目录绝对路径
   */
  public static String getImgDir() {
    String imgDir = getAppDir() + "/img";
    ensureDir(imgDir);
    return imgDir;
  }

  /**
   * 获取本地数据Dir
   *
   * @return Dir
   */
  public static String getDataDir() {
    String dataDir = getAppDir() + "/data";
    ensureDir(dataDir);
    return dataDir;
  }

  /**
   * 获取Json文件
   *
   * @param name 文件名
   * @return File对象
   */
  public static File getJsonFile(String name) {
    String dataDir = getDataDir();
    // For name "config" this gives <dataDir>/config.json; the file itself is not created.
    return new File(dataDir, name + ".json");
  }

  /**
   * 删除目录下的所有文件及目录
   */
  public static boolean deleteDir(String targetPath) {
    // Files and subdirectories are deleted depth-first, stopping at the first one that fails.
    try {
      // The directory is deleted only after every child succeeded, because File.delete fails on a
      // non-empty directory. A missing path, a plain file, or a null listing all return false; the
      // null listing throws, and the exception is caught below.
      if (!targetPath.endsWith(File.separator)) {
        targetPath = targetPath + File.separator;
      }
      File dir = new File(targetPath);
      if (dir.exists() && dir.isDirectory()) {
        boolean flag = true;
        // 删除文件夹下的所有文件
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
          if (files[i].isFile()) {
            flag = deleteFile(files[i].getAbsolutePath());
          } else {
            flag = deleteDir(files[i].getAbsolutePath());
          }
          if (!flag) break;
        }
        if (!flag) return false;
        // 删除当前目录
        return dir.delete();
      } else {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 删除文件
   */
  public static boolean deleteFile(String filePath) {
    try {
      if (TextUtils.isEmpty(filePath)) return false;
      File file = new File(filePath);
      // Only regular files are deleted; a directory path returns false here and must go through
      // deleteDir.
      if (file.exists() && file.isFile()) {
        return file.delete();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 判断文件是否存在
   */
  public static boolean fileExists(String filePath) {
    return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
  }

  /**
   * APK下载目录
   */
  public static String getDownloadDir() {
    String dataDir = getAppDir() + "/download";
    ensureDir(dataDir);
    return dataDir;
  }

  /**
   * 获取下载的APK路径，注：这个APK是否存在不一定
   */
  public static String getApkPath(String buildNo) {
    return getDownloadDir() + "/" + buildNo + ".apk";
  }

  /**
   * 安装Apk
   */
  public static void installApk(Context context, String filePath, String md5) {
    File file = new File(filePath);
    if (!file.exists()) {
      return;
    }
    // The hex comparison ignores case. On a mismatch no installer is launched, and the toast is
    // posted so it runs on the main thread whichever thread calls this.
    if (!Md5Util.md5File(file).equalsIgnoreCase(md5)) {
      MainThreadPoster.getInstance().post(() -> showInstallError());
      return;
    }
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
      Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
      install.setDataAndType(apkUri, "application/vnd.android.package-archive");
      install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
      context.startActivity(install);
    } else {
      Uri fileUri = Uri.fromFile(file);
      Intent install = new Intent(Intent.ACTION_VIEW);
      install.setDataAndType(fileUri, "application/vnd.android.package-archive");
      // NEW_TASK is required when starting an activity from a context that is not an Activity.
      install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(install);
    }
  }

  /**
   * 展示安装错误
   */
  private static void showInstallError() {
    Toast.makeText(AppUtils.getContext(), R.string.install_error, Toast.LENGTH_LONG).show();
  }

  /**
   * 获取文件长度
   */
  public static long getAvailableBytes(String path) {
    long availableBytes = 0;
    try {
      //根据路径得到文件
      File trace = new File(path);
      if (trace.exists()) { //文件存在
        //读写文件类
        try (FileInputStream ins = new FileInputStream(trace)) {
          //得到可读的字节数（即文件长度）
          availableBytes = ins.available();
        }
      }
    } catch (Exception e) {
      availableBytes = 0;
    }
    return availableBytes;
  }

  /**
   * 获取文件或文件夹的大小
   */
  public static long getSize(File f) {
    if (f == null) {
      return -1;
    }
    long size = 0;
    try {
      // Plain files contribute length() and directories are summed recursively; an exception such
      // as a null listing stops the walk and keeps the partial sum.
      if (!f.isDirectory()) {
        size = f.length();
      } else {
        File[] fileArray = f.listFiles();
        for (File temp : fileArray) {
          size += getSize(temp);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return size;
  }

  /**
   * 列出子目录
   *
   * @param path 绝对路径
   * @return 子目录ArrayList
   */
  public static List<String> listSubDirs(String path) {
    List<String> dirs = new ArrayList<>();
    try {
      File dir = new File(path);
      File[] files = dir.listFiles();
      // Only direct subdirectories are listed; a null listing is caught and leaves the list empty.
      for (int i = 0; i < files.length; i++) {
        if (files[i].isDirectory()) {
          dirs.add(files[i].getPath());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return dirs;
  }

  /**
   * 读取文件内容
   */
  public static String readFile(File file) {
    if (file == null || !file.exists()) {
      return "";
    }
    String result = null;
    try {
      try (FileInputStream fis = new FileInputStream(file)) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
          StringBuilder builder = new StringBuilder();
          String line;
          while ((line = br.readLine()) != null) {
            // Line terminators are dropped, so lines are joined with nothing between them; a read
            // failure leaves result null.
            builder.append(line);
          }
          result = builder.toString();
        } catch (Exception e) {
        }
      } catch (Exception e) {
      }
    } catch (Exception e) {
    }
    return result;
  }

  /**
   * 获取data空间剩余字节
   *
   * @return B
   */
  public static long getFreeDataSpace() {
    long freeSpace;
    try {
      File path = Environment.getDataDirectory();
      StatFs stat = new StatFs(path.getPath());
      // The cast to long comes before the multiply so the product cannot overflow int: 1,000,000
      // blocks of 4096 bytes give 4,096,000,000.
      freeSpace = (long) stat.getFreeBlocks() * stat.getBlockSize();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
    return freeSpace;
  }

  /**
   * Uses 1024-based units with two decimals: 1536 becomes "1.50KB" and 3145728 becomes "3.00MB";
   * anything under 1024 bytes is shown as "0KB".
   */
  public static String formatSize(long size) {
    DecimalFormat format = new DecimalFormat("#.00");
    if (size < 1024) {
      return "0KB";
    } else if (size < 1048576) {
      return format.format(size / 1024.0) + "KB";
    } else if (size < 1048576 * 1024) {
      return format.format(size / (1024.0 * 1024)) + "MB";
    } else {
      return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
  }
}
