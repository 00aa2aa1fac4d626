package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The video window of a set-top box output, in that output's pixels.
 */
public class PESTBRect implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;

    public PESTBRect() {

    }

    /**
     * Reads x, y, width and height in the order writeToParcel writes them.
     */
    public PESTBRect(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PESTBRect> CREATOR = new Parcelable.Creator<PESTBRect>() {
        @Override
        public PESTBRect createFromParcel(Parcel in) {
            return new PESTBRect(in);
        }

        @Override
        public PESTBRect[] newArray(int size) {
            return new PESTBRect[size];
        }
    };
}
