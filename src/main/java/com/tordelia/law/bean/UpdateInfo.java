/*
 * Holds update data as plain fields with getters and setters: a version string, a description, a
 * url and an integer update type.
 */
package com.tordelia.law.bean;

/**
 * 服务器返回的版本更新信息
 */
public class UpdateInfo {
    private String version;
    private String description;
    private String url;
    /**
     * Stays 0 when setUpdateType is never called.
     */
    private int updateType;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }
}
