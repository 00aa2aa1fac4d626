/*
 * Local cache settings, a directory and a duration, stored as public fields and packed into an
 * Android Parcel.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PEPlayer本地缓存配置
 *
 */
public class PELocalCache implements Parcelable {
    //缓存目录
    public String cacheDir;

    //缓存时长
    public int cacheTime;

    /**
     * Leaves cacheDir null and cacheTime at 0.
     */
    public PELocalCache() {
    }

    /**
     * 从Parcel构造,读取顺序与writeToParcel的写入顺序一致
     * @param in 数据来源
     */
    public PELocalCache(Parcel in){
        // cacheTime is read first here, unlike the order of the field declarations, because
        // writeToParcel writes the int before the string. Both sides must keep that order.
        this.cacheTime = in.readInt();
        this.cacheDir = in.readString();
    }

    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is the int and then the string, and the Parcel constructor depends on it.
        dest.writeInt(cacheTime);
        dest.writeString(cacheDir);
    }

    public static final Parcelable.Creator<PELocalCache> CREATOR = new Parcelable.Creator<PELocalCache>() {
        @Override
        public PELocalCache createFromParcel(Parcel source) {
            return new PELocalCache(source);
        }

        @Override
        public PELocalCache[] newArray(int size) {
            return new PELocalCache[size];
        }
    };
}
