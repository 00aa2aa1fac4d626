/*
 * Record of one HTTP access: the URL, a result code, the server response code and the response
 * time in milliseconds. It is written to and read back from an Android Parcel, and its fields are
 * public and also reachable through getters and setters.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录Http访问相关内容的类
 *
 */
public class PEHttpDownInfo implements Parcelable {

    // 访问地址
    public String url;

    // 访问结果
    public int result;

    // 服务器响应码
    public int respCode;

    // 服务器响应耗时 ms
    public int respDelay;

    /**
     * Leaves url null and all three ints at 0.
     */
    public PEHttpDownInfo () {
    }

    /**
     * Reads url, result, respCode and respDelay in the order writeToParcel writes them. The three
     * ints are told apart only by position, so reordering one side mixes them up without any
     * error.
     */
    public PEHttpDownInfo (Parcel in) {
        this.url = in.readString();
        this.result = in.readInt();
        this.respCode = in.readInt();
        this.respDelay = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public int getRespDelay() {
        return respDelay;
    }

    public void setRespDelay(int respDelay) {
        this.respDelay = respDelay;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.url);
        out.writeInt(this.result);
        out.writeInt(this.respCode);
        out.writeInt(this.respDelay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PEHttpDownInfo> CREATOR
        = new Parcelable.Creator<PEHttpDownInfo>() {

        @Override
        public PEHttpDownInfo createFromParcel(Parcel in) {
            return new PEHttpDownInfo(in);
        }

        @Override
        public PEHttpDownInfo[] newArray(int size) {
            return new PEHttpDownInfo[size];
        }
    };
}
