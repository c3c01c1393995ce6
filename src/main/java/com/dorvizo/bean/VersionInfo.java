/*
 * Serializable description of an app version, with public fields plus getters and setters. equals
 * and hashCode cover downloadUrl, versionCode, versionName and message, but not force. Two
 * instances that differ only in force therefore compare equal and hash the same. toString does
 * include force.
 */
package com.dorvizo.bean;

import com.dorvizo.StringHelper;

import java.io.Serializable;
import java.util.Objects;

public class VersionInfo implements Serializable {

    // 不强制更新
    public static final int UNFORCE_VERSION_UPGRADE = 0;
    // 强制更新
    public static final int FORCE_VERSION_UPGRADE = 1;
    // 版本显示名称
    public String versionName;
    // 版本更新地址
    public String downloadUrl;
    // 版本号
    public String versionCode;
    // 版本升级说明
    public String message;
    // 是否强制更新
    public int force = FORCE_VERSION_UPGRADE;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * force starts at FORCE_VERSION_UPGRADE (1) unless assigned. There is no setter, so only
     * direct writes to the public field change it.
     */
    public int getForce() {
        return force;
    }

    public String getMessage() {
        return message;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public boolean equals(Object obj) {
        // 1. 检查是否引用相同。
        if (this == obj) {
            return true;
        }

        // 2. 检查待比较的对象实例是否为null，为null则不同。
        if (obj == null) {
            return false;
        }

        // 3. 检查待比较的对象实例类型是否相同。
        if (VersionInfo.class != obj.getClass()) {
            // 如果为null或对象实例类型不同则不同。
            return false;
        }

        // 4. 比较各个属性的值是否都相同。
        final VersionInfo other = (VersionInfo) obj;
        // Each field is compared null-safely. For example, if this.versionCode is null and
        // other.versionCode is "x", the null branch sees other's value is non-null and the method
        // returns false. If both are null, that field matches and the check moves on.
        if ((downloadUrl == null ? other.downloadUrl != null : !downloadUrl.equals(other.downloadUrl)) ||
            (versionCode == null ? other.versionCode != null : !versionCode.equals(other.versionCode)) ||
            (versionName == null ? other.versionName != null : !versionName.equals(other.versionName)) || (message == null ? other.message != null : !message.equals(other.message))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances get equal hashes.
        // Because these fields are public and mutable, changing one after the object is used as a
        // HashMap key or HashSet entry leaves it filed under a stale hash.
        return Objects.hash(downloadUrl, versionCode, versionName, message);
    }

    @Override
    public String toString() {
        // Each of the four string fields is followed by a quote character. force is appended
        // unquoted before the closing brace.
        return StringHelper.decode("") + downloadUrl + '\'' + StringHelper.decode("")
                + versionCode + '\'' + StringHelper.decode("") + versionName + '\'' + StringHelper.decode("")
                + message + '\'' + StringHelper.decode("") + force + '}';
    }
}
