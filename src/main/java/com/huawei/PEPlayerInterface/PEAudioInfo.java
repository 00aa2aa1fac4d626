package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio info.
 */
public class PEAudioInfo implements Parcelable {

    /** The audio channel num. */
    public int channel;

    /** The audio sampling frequency. */
    public int samplingFreq;

    /** The number of bit per sample. */
    public int bitsPerSample;

    /** The audio bit stream frame length. */
    public int frameLength;

    /** The audio bitrate. */
    public int bitrate;

    /** The audio codec name string. */
    public String codec;

    /** The audio extra info string, its format may be various for different codec. */
    public String extInfo;

    /**
     * The constructor.
     */
    public PEAudioInfo(){

        // Numeric fields start at 0, so 0 reads as not yet reported.
        channel        = 0;
        samplingFreq   = 0;
        bitsPerSample  = 0;
        frameLength    = 0;
        bitrate        = 0;

        // Strings start null; getCodec and getExtInfo can return null until set.
        codec          = null;
        extInfo        = null;
    }

    /**
     * The constructor.
     * @param in The incoming Parcel object.
     */
    public PEAudioInfo(Parcel in) {

        // Read order must match writeToParcel: five ints, then codec and extInfo.
        channel        = in.readInt();
        samplingFreq   = in.readInt();
        bitsPerSample  = in.readInt();
        frameLength    = in.readInt();
        bitrate        = in.readInt();

        // readString returns null where writeString was given null, so unset strings survive the
        // round trip.
        codec          = in.readString();
        extInfo        = in.readString();
    }

    /** The creator. */
    public final static Parcelable.Creator<PEAudioInfo> CREATOR = new Parcelable.Creator<PEAudioInfo>() {
        /**
         * @param size Size.
         * @return PEAudioInfo array.
         */
        public PEAudioInfo[] newArray(int size) {
            return new PEAudioInfo[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return PEAudioInfo instance.
         */
        public PEAudioInfo createFromParcel(Parcel in) {
            return new PEAudioInfo(in);
        }
    };

    /**
     * The channel accessor.
     * @return The audio channel num.
     */
    public int getChannel() {
        return channel;
    }

    /**
     * The channel mutator.
     * @param channel The audio channel num.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * The samplingFreq accessor.
     * @return The audio sampling frequency.
     */
    public int getSamplingFreq() {
        return samplingFreq;
    }

    /**
     * The samplingFreq mutator.
     * @param samplingFreq The audio sampling frequency.
     */
    public void setSamplingFreq(int samplingFreq) {
        this.samplingFreq = samplingFreq;
    }

    /**
     * The bitsPerSample accessor.
     * @return The number of bit per sample.
     */
    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * The bitsPerSample mutator.
     * @param bitsPerSample The number of bit per sample.
     */
    public void setBitsPerSample(int bitsPerSample) {
        this.bitsPerSample = bitsPerSample;
    }

    /**
     * The frameLength accessor.
     * @return frame length..
     */
    public int getFrameLength() {
        return frameLength;
    }

    /**
     * The frameLength mutator.
     * @param frameLength frame length.
     */
    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    /**
     * The bitrate accessor.
     * @return The audio bitrate.
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * The bitrate mutator.
     * @param bitrate The audio bitrate.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * The codec accessor.
     * @return The audio codec name string.
     */
    public String getCodec() {
        return codec;
    }

    /**
     * The codec mutator.
     * @param codec The audio codec name string.
     */
    public void setCodec(String codec) {
        // Stored as given, including null; no check or copy is made.
        this.codec = codec;
    }

    /**
     * The extInfo accessor.
     * @return The audio extra info string, its format may be various for different codec.
     */
    public String getExtInfo() {
        return extInfo;
    }

    /**
     * The extInfo mutator.
     * @param extInfo The audio extra info string, its format may be various for different codec.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Ints are written before strings; a new field must go at the same position on both sides, or
     * every later value is read from the wrong place.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write.
        out.writeInt(channel);
        out.writeInt(samplingFreq);
        out.writeInt(bitsPerSample);
        out.writeInt(frameLength);
        out.writeInt(bitrate);

        out.writeString(codec);
        out.writeString(extInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
