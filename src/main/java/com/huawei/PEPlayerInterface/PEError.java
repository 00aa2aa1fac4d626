package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Error information.
 */
public class PEError implements Parcelable {

    /** Error code. */
    public int code;

    /** Detail error code. */
    public int spec;

    /**
     * The constructor.
     */
    public PEError(){
        // A new instance holds 0 in both fields until set.
        code = 0;
        spec = 0;
    }

    /**
     * The constructor.
     * @param in The incoming Parcel object.
     */
    public PEError(Parcel in) {
        // Read order must match writeToParcel: code, then spec.
        code = in.readInt();
        spec = in.readInt();
    }

    /** The creator. */
    public final static Parcelable.Creator<PEError> CREATOR = new Parcelable.Creator<PEError>() {
        /**
         * @param size Size.
         * @return PEError array.
         */
        public PEError[] newArray(int size) {
            return new PEError[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return PEError instance.
         */
        public PEError createFromParcel(Parcel in) {
            return new PEError(in);
        }
    };

    /**
     * The code accessor.
     * @return The error code.
     */
    public int getCode() {
        return code;
    }

    /**
     * The code mutator.
     * @param code The error code.
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The spec accessor.
     * @return The detail error code.
     */
    public int getSpec() {
        return spec;
    }

    /**
     * The spec mutator.
     * @param spec The detail error code.
     */
    public void setSpec(int spec) {
        this.spec = spec;
    }

    /**
     * Writes code before spec, as the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write.
        out.writeInt(code);
        out.writeInt(spec);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
