/*
 * Thumbnail image holder: pixel bytes plus size, a pixel format code, width and height, passed
 * through Android Parcels. The accessors copy the byte array in and out, so they never share the
 * array with callers, although the public field still allows direct access.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * java中缩略图类的定义
 *
 */
public class PEPicture implements Parcelable {

    /** 图片 */
    public byte[] pixel;

    /** 大小 */
    public int size;
    
    public int pixFormat;

    /** 宽度 */
    public int width;

    /** 高度 */
    public int height;

    /**
     * 构造方法
     */
    public PEPicture() {
    }

    /**
     * Never returns null. An unset array yields a new empty array and a set one yields a clone, so
     * changing the result leaves this object untouched.
     */
    public byte[] getPixel() {
        if (pixel == null) {
            return new byte[0];
        }
        return pixel.clone();
    }

    /**
     * A null argument is ignored, so this setter cannot clear an existing array.
     */
    public void setPixel(byte[] pixel) {
        if (pixel != null) {
            this.pixel = pixel.clone();
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPixFormat() {
        return pixFormat;
    }

    public void setPixFormat(int pixFormat) {
        this.pixFormat = pixFormat;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 从Parcel构造,读取顺序与writeToParcel的写入顺序一致
     * @param in 数据来源
     */
    public PEPicture(Parcel in){
        // readValue returns whatever writeValue stored, including null, so pixel may be null here,
        // and getPixel handles that case. size is read on its own and is not checked against the
        // array length.
        this.pixel = (byte[])in.readValue(Byte.class.getClassLoader());
        this.size = in.readInt();
        this.pixFormat = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.pixel);
        dest.writeInt(this.size);
        dest.writeInt(this.pixFormat);
        dest.writeInt(this.width);
        dest.writeInt(this.height);    
   }

    public static final Parcelable.Creator<PEPicture> CREATOR = new Parcelable.Creator<PEPicture>() {
        @Override
        public PEPicture createFromParcel(Parcel source) {
            return new PEPicture(source);
        }

        @Override
        public PEPicture[] newArray(int size) {
            return new PEPicture[size];
        }
    };

}
