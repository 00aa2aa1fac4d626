package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * It describes multiple languages caption.
 */
public class PECCMulLangs implements Parcelable{

    /**
     * Number of language
     */
    public int amount;
    /**
     * IDs of languages
     */
    public int[] seq;
    /**
     * Names of languages
     */
    public String[] name;

    /**
     * Constructor
     */
    public PECCMulLangs() {

    }

    /**
     * Constructor
     * @param in The incoming Parcel object.
     */
    public PECCMulLangs(Parcel in) {
        // amount is kept as given and is not checked against the lengths of seq or name.
        amount = in.readInt();
        // writeValue tags the value with its type, so readValue returns the int[] or String[]
        // written, or null.
        seq    = (int[]) in.readValue(Integer.class.getClassLoader());
        name   = (String[]) in.readValue(String.class.getClassLoader());
    }

    /**
     * The Creator
     */
    public final static Parcelable.Creator<PECCMulLangs> CREATOR = new Parcelable.Creator<PECCMulLangs>() {

        /**
         * @param size Size.
         * @return array of PECCMulLangs.
         */
        public PECCMulLangs[] newArray(int size) {
            return new PECCMulLangs[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return instance of PECCMulLangs.
         */
        public PECCMulLangs createFromParcel(Parcel in) {
            return new PECCMulLangs(in);
        }
    };

    /**
     * The amount accessor.
     * @return The amount.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * The amount mutator.
     * @param amount The amount.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The seq accessor.
     * @return The seq.
     */
    public int[] getSeq() {
        // Returns a copy, or an empty array when unset, so callers never get null or the internal
        // array.
        if (seq == null) {
            return new int[0];
        }
        return seq.clone();
    }

    /**
     * The seq mutator.
     * @param seq The seq.
     */
    public void setSeq(int[] seq) {
        // A null argument is ignored and the previous array is kept.
        if (seq != null) {
            this.seq = seq.clone();
        }
    }

    /**
     * The name accessor.
     * @return The name.
     */
    public String[] getName() {
        if (name == null) {
            return new String[0];
        }
        return name.clone();
    }

    /**
     * The name mutator.
     * @param name The name.
     */
    public void setName(String[] name) {
        // A null argument is ignored and the previous array is kept.
        if (name != null) {
            this.name = name.clone();
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(amount);
        // Arrays go through writeValue so a null array can be written; the constructor reads them
        // in the same order.
        out.writeValue(seq);
        out.writeValue(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /* get the caption list's string.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // A null array prints as "null"; e.g. name {"en","fr"} and seq {1,2} give "Name:[en, fr] ,
        // seq:[1, 2]".
        text.append("Name:")
                .append(Arrays.toString(name))
                .append(" , seq:")
                .append(Arrays.toString(seq));

        return text.toString();
    }
}
