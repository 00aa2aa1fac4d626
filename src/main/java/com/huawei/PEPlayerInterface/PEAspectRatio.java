package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * It describes aspect ratio's parameter.
 */
public class PEAspectRatio implements Parcelable {

    /**
     * Aspect ratio's mode， see constant class PEAspectRatioMode
     */
    public int mode;

    /**
     * Width ratio.
     * This parameter is valid when mode = PEAspectRatioMode.PE_ASPECT_RATIO_USER
     */
    public int widthRatio;

    /**
     * Height ratio.
     * This parameter is valid when mode = PEAspectRatioMode.PE_ASPECT_RATIO_USER
     */
    public int heightRatio;

    /**
     * Constructor
     */
    public PEAspectRatio(){
        // All fields stay 0, so mode starts as PE_ASPECT_RATIO_KEEP and the ratios are unused.
        super();
    }

    /**
     * Constructor
     * @param in The incoming Parcel object.
     */
    public PEAspectRatio(Parcel in) {
        // Read order must match writeToParcel: mode, widthRatio, heightRatio.
        mode      = in.readInt();
        widthRatio  = in.readInt();
        heightRatio = in.readInt();
    }

    /** The creator. */
    public final static Parcelable.Creator<PEAspectRatio> CREATOR = new Parcelable.Creator<PEAspectRatio>() {
        /**
         * @param size Size.
         * @return PEAspectRatio array.
         */
        public PEAspectRatio[] newArray(int size) {
            return new PEAspectRatio[size];
        }

        /**
         * @param in The incoming Parcel objec.
         * @return PEAspectRatio instance.
         */
        public PEAspectRatio createFromParcel(Parcel in) {
            return new PEAspectRatio(in);
        }
    };

    /* write data into parcel.
     * @param out the parcel.
     * @param flags the flag
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any field added here must be read at the same position in the Parcel constructor.
        out.writeInt(mode);
        out.writeInt(widthRatio);
        out.writeInt(heightRatio);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
