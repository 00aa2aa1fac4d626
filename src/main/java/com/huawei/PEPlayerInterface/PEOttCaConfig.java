/*
 * Settings for protected OTT video: six optional strings (HTTP header, custom data, server URL,
 * server URL list, media ID and license URL). Callers fill them in through one of several
 * constructors or the setters. Each constructor sets only its own subset and leaves the rest null.
 * The whole object makes a round trip through an Android Parcel, where writeToParcel and the
 * Parcel constructor must list the six strings in the same order.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * OTT Player视频加密保护
 *
 */
public class PEOttCaConfig implements Parcelable {

    /**
     * HTTP头
     */
    public String httpHeader;


    /**
     * 自定义数据
     */
    public String customData;

    /**
     * 服务器地址
     */
    public String serverUrl;

    /**
     * 服务器地址列表
     */
    public String serverUrlList;

    /**
     * 媒体ID
     */
    public String pMediaID;

    /**
     * 密钥路径
     */
    public String licenseURL;

    /**
     * 构造函数
     *
     * @param httpHeader    httpheader
     * @param customData    customData
     * @param serverUrl     servuleUrl
     * @param serverUrlList servuleUrlList
     */
    public PEOttCaConfig(String httpHeader, String customData, String serverUrl, String serverUrlList) {
        // serverUrlList is a single String here. pMediaID and licenseURL stay null.
        this.httpHeader = httpHeader;
        this.customData = customData;
        this.serverUrl = serverUrl;
        this.serverUrlList = serverUrlList;
    }

    /**
     * 构造函数
     *
     * @param licenseURL 密钥路径
     * @param httpHeader httpheader
     * @param customData customData
     */
    public PEOttCaConfig(String licenseURL, String httpHeader, String customData) {
        // licenseURL is the first argument here, while httpHeader comes first in the four-argument
        // form. All the arguments are Strings, so a mixed-up call compiles and stores values in
        // the wrong fields.
        this.licenseURL = licenseURL;
        this.httpHeader = httpHeader;
        this.customData = customData;
    }

    /**
     * Sets only the media ID. The other five fields stay null.
     */
    public PEOttCaConfig(String pMediaID) {
        this.pMediaID = pMediaID;
    }

    public PEOttCaConfig() {
        super();
    }

    /**
     * Reads the six strings in writeToParcel order. Parcel.readString returns null where null was
     * written, so fields that were never set stay null after the round trip.
     */
    public PEOttCaConfig(Parcel in) {
        httpHeader = in.readString();
        customData = in.readString();
        serverUrl = in.readString();
        serverUrlList = in.readString();
        pMediaID = in.readString();
        licenseURL = in.readString();
    }

    public String getHttpHeader() {
        return httpHeader;
    }

    public void setHttpHeader(String httpHeader) {
        this.httpHeader = httpHeader;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrlList() {
        return serverUrlList;
    }

    public void setServerUrlList(String serverUrlList) {
        this.serverUrlList = serverUrlList;
    }

    public String getpMediaID() {
        return pMediaID;
    }

    public void setpMediaID(String pMediaID) {
        this.pMediaID = pMediaID;
    }

    public String getLicenseURL() {
        return licenseURL;
    }

    public void setLicenseURL(String licenseURL) {
        this.licenseURL = licenseURL;
    }

    @Override
    // 内容描述接口，基本不用管
    public int describeContents() {
        return 0;
    }

    @Override
    // 写入接口方法
    public void writeToParcel(Parcel out, int flags) {
        // This order defines the layout that the Parcel constructor reads.
        out.writeString(httpHeader);
        out.writeString(customData);
        out.writeString(serverUrl);
        out.writeString(serverUrlList);
        out.writeString(pMediaID);
        out.writeString(licenseURL);
    }

    // 重写Creator
    public static final Creator<PEOttCaConfig> CREATOR = new Creator<PEOttCaConfig>() {

        @Override
        // 重写创建类的实例的方法
        public PEOttCaConfig createFromParcel(Parcel in) {
            return new PEOttCaConfig(in);
        }

        @Override
        public PEOttCaConfig[] newArray(int size) {
            return new PEOttCaConfig[size];
        }
    };

}
