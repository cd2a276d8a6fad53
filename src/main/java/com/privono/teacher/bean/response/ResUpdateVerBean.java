/*
 * Plain holder for update-check values: two version strings, a link, a description, an int
 * platform code and three flags, all with unchecked getters and setters. The flags are boxed
 * Boolean and stay null when unset; unboxing one, as in if (bean.getForceUpdate()), then throws
 * NullPointerException, which Boolean.TRUE.equals(...) avoids.
 */
package com.privono.teacher.bean.response;

public class ResUpdateVerBean {

    private String apkUrl;
    private Boolean auditFlag;
    /**
     * Versions are kept as text; nothing here parses or compares them, so ordering such as 1.10
     * against 1.9 is left to the caller.
     */
    private String currentVersion;
    private Boolean forceUpdate;
    private Boolean hasUpdate;
    private String minVersion;
    /**
     * Primitive int, so it reads 0 when unset, unlike the nullable flags.
     */
    private int platform;
    private String updateDesc;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public Boolean getAuditFlag() {
        return auditFlag;
    }

    public void setAuditFlag(Boolean auditFlag) {
        this.auditFlag = auditFlag;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Boolean getHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(Boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }
}
