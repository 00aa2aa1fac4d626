package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload for OnPEPlayerBWSwitchMonitorListener, holding the bitrate before and after a switch.
 */
public class PEBWSwitchInfo implements Parcelable {
    //the bitrate switch info construction
    public int prevBW;
    public int currBW;

    /**
     * Constructor
     */
    public PEBWSwitchInfo() {
        // Both bitrates stay 0 until set.
        super();
    }

    /**
     * Constructor
     * @param in The incoming Parcel object.
     */
    public PEBWSwitchInfo(Parcel in) {
        // Read order must match writeToParcel: prevBW, then currBW.
        prevBW = in.readInt();
        currBW = in.readInt();
    }

    /**
     * The Creator
     */
    public final static Parcelable.Creator<PEBWSwitchInfo> CREATOR = new Parcelable.Creator<PEBWSwitchInfo>() {

        /**
         * @param size Size.
         * @return array of PEBWSwitchInfo.
         */
        public PEBWSwitchInfo[] newArray(int size) {
            return new PEBWSwitchInfo[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return instance of PEBWSwitchInfo.
         */
        public PEBWSwitchInfo createFromParcel(Parcel in) {
            return new PEBWSwitchInfo(in);
        }
    };

    /**
     * The prevBW accessor.
     * @return The previous bit rate.
     */
    public int getPrevBW() {
        return prevBW;
    }

    /**
     * The prevBW mutator.
     * @param prevBW The previous bit rate.
     */
    public void setPrevBW(int prevBW) {
        // Stored unchecked; prevBW and currBW are not compared.
        this.prevBW = prevBW;
    }

    /**
     * The currBW accessor.
     * @return The current bit rate.
     */
    public int getCurrBW() {
        return currBW;
    }

    /**
     * The currBW mutator.
     * @param currBW The current bit rate.
     */
    public void setCurrBW(int currBW) {
        this.currBW = currBW;
    }

    /**
     * Writes prevBW before currBW, as the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // write to out
        out.writeInt(prevBW);
        out.writeInt(currBW);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
