/*
 * Groups the four strings vmxRegister needs (server, store path, company name and device id) and
 * makes them Parcelable. The four-argument constructor takes them as server, company, device,
 * store path. The parcel order is server, store path, company, device, so arguments cannot be
 * matched by position across the two. hasEmptyValue is the check OTTCA.vmxRegister runs before
 * calling native code.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * veriMatrix CA信息set/get函数
 */
public class VeriMatrixCaInfo implements Parcelable {
    // 服务器地址
    public String server;
    //证书存储路径
    public String storePath;
    //公司名称
    public String companyName;
    //设备唯一标识
    public String deviceId;

    public VeriMatrixCaInfo(String server, String companyName, String deviceId,
                          String storePath) {
        this.server = server;
        this.companyName = companyName;
        this.deviceId = deviceId;
        this.storePath = storePath;
    }
    public VeriMatrixCaInfo() { }

    /**
     * Reads in writeToParcel's order: server, storePath, companyName, deviceId.
     */
    public VeriMatrixCaInfo(Parcel in) {
        server = in.readString();
        this.storePath = in.readString();
        this.companyName = in.readString();
        this.deviceId = in.readString();
    }

    public static final Creator<VeriMatrixCaInfo> CREATOR = new Creator<VeriMatrixCaInfo>() {
        @Override
        public VeriMatrixCaInfo[] newArray(int size) {
            return new VeriMatrixCaInfo[size];
        }

        @Override
        public VeriMatrixCaInfo createFromParcel(Parcel in) {
            return new VeriMatrixCaInfo(in);
        }
    };

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * True when any of the four fields is null or zero-length. A string of only spaces counts as
     * filled, because TextUtils.isEmpty checks only for null and length zero.
     */
    public boolean hasEmptyValue() {
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(companyName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(storePath)) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(server);
        out.writeString(storePath);
        out.writeString(companyName);
        out.writeString(deviceId);
    }
}
