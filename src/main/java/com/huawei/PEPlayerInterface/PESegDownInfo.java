package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录媒体分片下载的类; passed on to the info listener as the engine gives it.
 */
public class PESegDownInfo implements Parcelable {

    public PESegDownInfo() {
    }

    public PESegDownInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PESegDownInfo> CREATOR = new Parcelable.Creator<PESegDownInfo>() {
        @Override
        public PESegDownInfo createFromParcel(Parcel in) {
            return new PESegDownInfo(in);
        }

        @Override
        public PESegDownInfo[] newArray(int size) {
            return new PESegDownInfo[size];
        }
    };
}
