/*
 * Carries a mute flag and a volume level and can cross process boundaries as a Parcelable.
 * writeToParcel writes mute first and volume second, and the Parcel constructor reads them in that
 * order.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音量信息
 */
public class PEVolume implements Parcelable {
    public boolean mute;
    public int volume;

    //是否静音，true：静音，false：非静音
    public boolean isMute() {
        return mute;
    }

    // 设置是否静音
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    //返回当前音量值
    public int getVolume() {
        return volume;
    }

    // 设置当前的音量值
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public PEVolume() {

    }

    public PEVolume(Parcel in) {
        // mute is written with writeValue as a boxed Boolean, so it is read back with readValue
        // and then unboxed. If the read returned null, unboxing would throw NullPointerException.
        mute = (Boolean) in.readValue(Boolean.class.getClassLoader());
        volume = in.readInt();
    }

    @Override
    public void  writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mute);
        dest.writeInt(volume);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PEVolume> CREATOR = new Parcelable.Creator<PEVolume>() {
        @Override
        public PEVolume createFromParcel(Parcel in) {
            return new PEVolume(in);
        }

        @Override
        public PEVolume[] newArray(int size) {
            return new PEVolume[size];
        }
    };
}
