/*
 * Longitude and latitude pair of doubles carried through Android Parcels. Both default to 0.0, and
 * no range is checked.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

public class PEFovLongLati implements Parcelable {

    /**
     * 经度
     */
    public double longtitude;

    /**
     * 纬度
     */
    public double latitude;

    public PEFovLongLati() {
    }

    /**
     * Takes longitude first. Both arguments are doubles, so a call with them swapped still
     * compiles.
     */
    public PEFovLongLati(double longtitude, double latitude) {
        this.longtitude = longtitude;
        this.latitude = latitude;
    }

    /**
     * Reads longtitude and then latitude, the order in which writeToParcel writes them. Swapping
     * the order on either side silently exchanges the two values, since both are doubles.
     */
    public PEFovLongLati(Parcel in) {
        longtitude = in.readDouble();
        latitude = in.readDouble();
    }


    // 重写Creator
    public static final Creator<PEFovLongLati> CREATOR = new Creator<PEFovLongLati>() {

        @Override
        // 重写创建类的实例的方法
        public PEFovLongLati createFromParcel(Parcel p) {
            return new PEFovLongLati(p);
        }

        @Override
        public PEFovLongLati[] newArray(int size) {
            return new PEFovLongLati[size];
        }
    };


    @Override
    //内容描述接口, 基本不用管
    public int describeContents() {
        return 0;
    }


    @Override
    // 写入接口方法
    public void writeToParcel(Parcel out, int flags) {
        out.writeDouble(longtitude);
        out.writeDouble(latitude);
    }
}
