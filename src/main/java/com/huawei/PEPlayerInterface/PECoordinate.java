package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * class for Coordinate structure
 */
public class PECoordinate  implements Parcelable{
    /**
     * Degrees as doubles; nothing here checks their range.
     */
    public double longitude;
    public double latitude;

    /**
     * Constructor.
     */
    public PECoordinate() {
        // Defaults to 0, 0, which can't be told apart from a real position at that point.
        this.longitude = 0;
        this.latitude = 0;
    }

    /**
     * Constructor.
     * @param longitude The Longitude.
     * @param latitude The Latitude.
     */
    public PECoordinate(double longitude, double latitude) {
        // Longitude comes first in the arguments; swapping them compiles without error.
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Constructor.
     * @param in The incoming Parcel object.
     */
    public PECoordinate(Parcel in) {
        // Read order must match writeToParcel: longitude, then latitude.
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    /** The creator. */
    public final static Parcelable.Creator<PECoordinate> CREATOR = new Parcelable.Creator<PECoordinate>() {
        /**
         * @param size Size.
         * @return PECoordinate array.
         */
        public PECoordinate[] newArray(int size) {
            return new PECoordinate[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return PECoordinate instance.
         */
        public PECoordinate createFromParcel(Parcel in) {
            return new PECoordinate(in);
        }
    };

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the order the Parcel constructor reads them.
        out.writeDouble(longitude);
        out.writeDouble(latitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
