package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subtitle cue: its text and its start and end times in ms of play time.
 */
public class PESubtitle implements Parcelable {
    public String subtitle;
    public long startTS;
    public long endTS;

    public PESubtitle() {

    }

    /**
     * Reads subtitle, startTS and endTS in the order writeToParcel writes them.
     */
    public PESubtitle(Parcel in) {
        subtitle = in.readString();
        startTS = in.readLong();
        endTS = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subtitle);
        dest.writeLong(startTS);
        dest.writeLong(endTS);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PESubtitle> CREATOR = new Parcelable.Creator<PESubtitle>() {
        @Override
        public PESubtitle createFromParcel(Parcel in) {
            return new PESubtitle(in);
        }

        @Override
        public PESubtitle[] newArray(int size) {
            return new PESubtitle[size];
        }
    };
}
