/*
 * Singleton over SharedPreferences with three files: login data in user_data, the privacy consent
 * flag in un_login_data, and all other ids, flags and settings in monkey_data through one cached
 * editor. The token and user JSON are stored encrypted by RequestSigner and decrypted on read, and
 * the token is also cached in memory. logout clears only user_data and the cached token, so values
 * in monkey_data outlive it. The first getInstance builds the instance and needs
 * AppUtils.getContext to be ready.
 */
package com.velnenix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsManager {
    /**
     * In-memory copy of the decrypted token; null or empty means it is reloaded from storage on
     * the next read.
     */
    private String token;

    public synchronized void setToken(String token) {
        this.token = token;
        // The field keeps the plain token while storage gets the encrypted form; being
        // synchronized with getToken and logout keeps the cache and the file changing together.
        prefsFor("user_data").edit().putString("token", RequestSigner.encrypt(token)).apply();
    }

    public synchronized String getToken() {
        // Loads lazily on the first call after start-up or logout; when nothing is stored the
        // cache stays empty, so each later call reads the file again.
        if (TextUtils.isEmpty(this.token)) {
            String tokenStr = prefsFor("user_data").getString("token", "");
            if (TextUtils.isEmpty(tokenStr)) {
                this.token = "";
            } else {
                // RequestSigner.decrypt hands back its input unchanged when decryption throws.
                this.token = RequestSigner.decrypt(tokenStr);
            }
        }
        return this.token;
    }

    public void setUserId(long id) {
        writeLong("user_id", id);
    }

    public long getUserId() {
        return readLong("user_id", 0);
    }

    public void setUser(String userJson) {
        prefsFor("user_data").edit().putString("user", RequestSigner.encrypt(userJson)).apply();
    }

    public String getUser() {
        String userJson = prefsFor("user_data").getString("user", "");
        if (TextUtils.isEmpty(userJson)) {
            return userJson;
        }
        return RequestSigner.decrypt(userJson);
    }

    public void setPrivacyAccepted() {
        prefsFor("un_login_data").edit().putBoolean("key_pravicy", true).apply();
    }

    public boolean isPrivacyAccepted() {
        return prefsFor("un_login_data").getBoolean("key_pravicy", false);
    }

    public void setClassId(long id) {
        writeLong("class_id", id);
    }

    public long getClassId() {
        return readLong("class_id", 0);
    }

    public void setLessonId(long id) {
        writeLong("lesson_id", id);
    }

    public long getLessonId() {
        return readLong("lesson_id", 0);
    }

    public void setCourseId(long id) {
        writeLong("course_id", id);
    }

    public void setTeacherId(long id) {
        writeLong("teacher_id", id);
    }

    public long getTeacherId() {
        return readLong("teacher_id", 0);
    }

    public long getCourseId() {
        return readLong("course_id", 0);
    }

    public void setBluetoothAddress(String address) {
        writeString("key_blue_tooth_device_adress", address);
    }

    public String getBluetoothAddress() {
        return readString("key_blue_tooth_device_adress", "");
    }

    public boolean isLoggedIn() {
        // Logged in means getToken yields a non-empty token, which may first load it from storage.
        return !TextUtils.isEmpty(getToken());
    }

    public void setShowCameraDialog() {
        writeBoolean("key_show_camera_dialog", true);
    }

    public boolean isShowCameraDialog() {
        return readBoolean("key_show_camera_dialog", false);
    }

    public void setBuildType(String buildType) {
        writeString("buildType", buildType);
    }

    public String getBuildType() {
        // Falls back to beta or debug according to AppUtils.isBeta when no build type has been
        // stored.
        return readString("buildType", AppUtils.isBeta() ? "beta" : "debug");
    }

    public void setYxToken(String token) {
        writeString("yx_token", token);
    }

    public void setYxAccid(String accid) {
        writeString("yx_accid", accid);
    }

    public String getYxToken() {
        return readString("yx_token", "");
    }

    public String getYxAccid() {
        return readString("yx_accid", "");
    }

    private boolean enabled = true;
    /**
     * Field initializers run when Holder creates the instance, so the context must exist by then;
     * every private read and write below uses this file.
     */
    private SharedPreferences prefs = AppUtils.getContext().getSharedPreferences("monkey_data", Context.MODE_PRIVATE);
    /**
     * One editor is shared by all writers, so a commit or apply also saves any value another
     * writer has put but not yet saved.
     */
    private SharedPreferences.Editor editor = this.prefs.edit();

    private static class Holder {
        private static PrefsManager instance = new PrefsManager();
    }

    private PrefsManager() {
    }

    private static SharedPreferences prefsFor(String name) {
        return AppUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void writeString(String key, String value) {
        this.editor.putString(key, value);
        // commit writes synchronously, whereas writeLong uses apply, which returns before the disk
        // write finishes.
        this.editor.commit();
    }

    private void writeInt(String key, int value) {
        this.editor.putInt(key, value);
        this.editor.commit();
    }

    private void writeLong(String key, long value) {
        this.editor.putLong(key, value);
        this.editor.apply();
    }

    public void setInt(String key, int value) {
        writeInt(key, value);
    }

    private void writeBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    private String readString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    private int readInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public int getInt(String key) {
        return readInt(key, 0);
    }

    private long readLong(String key, long defaultValue) {
        return this.prefs.getLong(key, defaultValue);
    }

    private boolean readBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean flag) {
        writeBoolean(key, flag);
    }

    public boolean getBoolean(String key) {
        return readBoolean(key, false);
    }

    public static PrefsManager getInstance() {
        return Holder.instance;
    }

    public synchronized void logout() {
        this.token = null;
        // Only the user_data file is cleared, and commit makes the removal finish before
        // returning.
        prefsFor("user_data").edit().clear().commit();
    }

    public String getUserIdString() {
        return String.valueOf(getUserId());
    }
}
