package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * It indicates the audio format.
 */
public class PEAudioFormat implements Parcelable {
    /** Pass through, only used when set the output format. */
    public int mode;

    /** The audio sampling frequency. */
    public int samplingFreq;

    /** The audio channel num. */
    public int channel;

    /** The number of bit per sample. */
    public int bitsPerSample;

    /**
     * The constructor.
     */
    public PEAudioFormat(){
        // Zeroed fields mean mode starts as 0 and no format values are set.
        mode          = 0;
        samplingFreq  = 0;
        channel       = 0;
        bitsPerSample = 0;
    }

    /**
     * The constructor.
     * @param in The incoming Parcel object.
     */
    public PEAudioFormat(Parcel in) {
        // Read order must match writeToParcel: mode, samplingFreq, channel, bitsPerSample.
        mode          = in.readInt();
        samplingFreq  = in.readInt();
        channel       = in.readInt();
        bitsPerSample = in.readInt();
    }

    /** The creator. */
    public final static Parcelable.Creator<PEAudioFormat> CREATOR = new Parcelable.Creator<PEAudioFormat>() {
        /**
         * @param size Size.
         * @return PEAudioFormat array.
         */
        public PEAudioFormat[] newArray(int size) {
            return new PEAudioFormat[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return PEAudioFormat instance.
         */
        public PEAudioFormat createFromParcel(Parcel in) {
            return new PEAudioFormat(in);
        }
    };

    /**
     * The mode accessor.
     * @return The audio format mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * The mode mutator.
     * @param mode The audio format mode.
     */
    public void setMode(int mode) {
        // Setters store values unchecked; no range is enforced on any field.
        this.mode = mode;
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
     * Writes four ints in the order the Parcel constructor reads them; changing one side alone
     * shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write.
        out.writeInt(mode);
        out.writeInt(samplingFreq);
        out.writeInt(channel);
        out.writeInt(bitsPerSample);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
