/*
 * Holds a video stream's frame size, display width and height ratios, bitrate, codec string and an
 * extra text field, and moves them between processes as an Android Parcelable. The Parcel
 * constructor must read the fields in the order writeToParcel writes them: five ints, then two
 * strings. The two methods therefore have to change together. getVmosCodecType turns the codec
 * string into one of three fixed type names.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频信息，包括视频的宽高，码率，编码格式等
 */
public class PEVideoInfo implements Parcelable {
    public int width; // 视频帧的real width
    public int height; // 视频帧的real high
    public int displayWidthRatio; // 视频帧的display width
    public int displayHeightRatio; // 视频帧的display high
    public int bitrate;
    public String codec; // 视频编码格式
    public String extInfo;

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

    public int getDisplayWidthRatio() {
        return displayWidthRatio;
    }

    public void setDisplayWidthRatio(int displayWidthRatio) {
        this.displayWidthRatio = displayWidthRatio;
    }

    public int getDisplayHeightRatio() {
        return displayHeightRatio;
    }

    public void setDisplayHeightRatio(int displayHeightRatio) {
        this.displayHeightRatio = displayHeightRatio;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * The match is exact and case-sensitive. "avc" gives the H264 name, "hevc" gives the HEVC
     * name, and anything else, including "AVC" or null, keeps the BUTT default. equals is called
     * on the literal, so a null codec never throws.
     */
    public String getVmosCodecType() {
        String vmosCodecType = "UVMOS_VIDEO_CODEC_BUTT";
        if ("avc".equals(codec)) {
            vmosCodecType = "UVMOS_VIDEO_CODEC_H264";
        } else if ("hevc".equals(codec)) {
            vmosCodecType = "UVMOS_VIDEO_CODEC_HEVC";
        }
        return vmosCodecType;
    }

    public PEVideoInfo() {
        
    }

    /**
     * Reads in writeToParcel's order: width, height, the two display ratios, bitrate, codec, then
     * extInfo. If the int order is changed on only one side, values are silently swapped rather
     * than rejected.
     */
    public PEVideoInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        displayWidthRatio = in.readInt();
        displayHeightRatio = in.readInt();
        bitrate = in.readInt();
        codec = in.readString();
        extInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(displayWidthRatio);
        dest.writeInt(displayHeightRatio);
        dest.writeInt(bitrate);
        dest.writeString(codec);
        dest.writeString(extInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<PEVideoInfo> CREATOR = new Creator<PEVideoInfo>() {
        @Override
        public PEVideoInfo createFromParcel(Parcel in) {
            return new PEVideoInfo(in);
        }

        @Override
        public PEVideoInfo[] newArray(int size) {
            return new PEVideoInfo[size];
        }
    };
}
