package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A window rectangle in pixels, and whether it is a zoomed view (1) or not (0).
 */
public class PERect implements Parcelable {
    public int x;
    public int y;
    public int width;
    public int height;
    public int isZoom;

    /**
     * Constructor.
     * @param x The left.
     * @param y The top.
     * @param width The width.
     * @param height The height.
     */
    public PERect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads x, y, width, height and isZoom in the order writeToParcel writes them.
     */
    public PERect(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        isZoom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(isZoom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PERect> CREATOR = new Parcelable.Creator<PERect>() {
        @Override
        public PERect createFromParcel(Parcel in) {
            return new PERect(in);
        }

        @Override
        public PERect[] newArray(int size) {
            return new PERect[size];
        }
    };
}
