/*
 * Subtitle font style passed as an Android Parcelable. It has plain public fields with getters and
 * setters, defaults set where the fields are declared, and a Parcel round trip. writeToParcel and
 * the Parcel constructor must handle the same fields in the same order, because a Parcel carries
 * no field names; CREATOR links the two for Android. Setters store values as given, with no range
 * checks.
 */
package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * PE字幕样式
 *
 */
public class PEFontStyle implements Parcelable {

    //字库名称(字库文件中的FamilyName字段)
    public String fontName;

    //字库文件路径
    public String fontPath;

    //字号大小(像素值)
    public int fontSize = 16;

    //背景色(ARGB值)
    public int backgroundColor = 0;

    //前景色(文字颜色,ARGB值)
    public int foregroundColor = 0xFFFFFFFF;

    //字符单元格宽度放大比例,默认1.0
    public float scaleX = 1.0f;

    //字符单元格高度放大比例,默认1.0
    public float scaleY = 1.0f;

    //斜体, 0:正常, 1:斜体,默认0
    public int italic = 0;

    //旋转角度
    public float roll = 0.0f;

    //加粗
    public int bold = 0;

    //下划线
    public int underline = 0;

    //删除线
    public int strikeout = 0;

    //文字描边宽渡
    public float stroke = 1.0f;

    //文字阴影
    public float shadow = 1.0f;

    /**
     * Sets only the name, path and size. Every other field keeps its declared default, for example
     * opaque white text (0xFFFFFFFF) on a background of 0, which is fully transparent in ARGB.
     */
    public PEFontStyle(String fontName, String fontPath, int fontSize) {
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.fontSize = fontSize;
    }

    /**
     * Leaves every field at its default: null name and path, size 16, both scales 1.0, stroke and
     * shadow 1.0, and all style flags 0.
     */
    public PEFontStyle() {
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getStrikeout() {
        return strikeout;
    }

    public void setStrikeout(int strikeout) {
        this.strikeout = strikeout;
    }

    public float getStroke() {
        return stroke;
    }

    public void setStroke(float stroke) {
        this.stroke = stroke;
    }

    public float getShadow() {
        return shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    /**
     * Reads back in writeToParcel order: two strings; three ints (size, background, foreground);
     * two floats (scaleX, scaleY); italic as an int; roll as a float; three ints (bold, underline,
     * strikeout); then the stroke and shadow floats. A field added to only one side shifts every
     * later read and corrupts the values.
     */
    public PEFontStyle(Parcel in) {
        fontName = in.readString();
        fontPath = in.readString();
        fontSize = in.readInt();
        backgroundColor = in.readInt();
        foregroundColor = in.readInt();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        italic = in.readInt();
        roll = in.readFloat();
        bold = in.readInt();
        underline = in.readInt();
        strikeout = in.readInt();
        stroke = in.readFloat();
        shadow = in.readFloat();
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays. newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<PEFontStyle> CREATOR = new Creator<PEFontStyle>() {

        @Override
        public PEFontStyle[] newArray(int size) {
            return new PEFontStyle[size];
        }

        @Override
        public PEFontStyle createFromParcel(Parcel in) {
            return new PEFontStyle(in);
        }
    };

    /**
     * The order here defines the layout that the Parcel constructor reads. The flags argument is
     * not used.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(fontName);
        out.writeString(fontPath);
        out.writeInt(fontSize);
        out.writeInt(backgroundColor);
        out.writeInt(foregroundColor);
        out.writeFloat(scaleX);
        out.writeFloat(scaleY);
        out.writeInt(italic);
        out.writeFloat(roll);
        out.writeInt(bold);
        out.writeInt(underline);
        out.writeInt(strikeout);
        out.writeFloat(stroke);
        out.writeFloat(shadow);
    };
}
