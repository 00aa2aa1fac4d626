/*
 * A parcelable point holding four floats, an int posture and an optional rotation matrix.
 * writeToParcel and the Parcel constructor move the fields in one fixed order, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.huawei.vr;

import android.os.Parcel;
import android.os.Parcelable;

public class VRPoint implements Parcelable
{

    private float x;

    private float y;

    private float z;

    private float w;

    private int posture;

    /**
     * Package-private and may be null, as after the no-argument constructor or when null was
     * parcelled.
     */
    float[] rotationMatrix;

    public static final Creator<VRPoint> CREATOR = new Creator<VRPoint>()
    {

        public VRPoint[] newArray(int length)
        {
            return new VRPoint[length];
        }

        public VRPoint createFromParcel(Parcel in)
        {
            return new VRPoint(in);
        }
    };

    public VRPoint()
    {
    }

    /**
     * Reads must match writeToParcel in order and type, or every later field is read from the
     * wrong bytes.
     */
    public VRPoint(Parcel in)
    {
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.z = in.readFloat();
        this.w = in.readFloat();
        this.posture = in.readInt();
        this.rotationMatrix = (float[]) in.readValue(Float.class.getClassLoader());
    }

    public float[] getRotationMatrix()
    {
        // Returns an empty array when there is no matrix, and otherwise a clone, so callers cannot
        // change this point's matrix.
        if (rotationMatrix == null)
        {
            return new float[0];
        }
        return rotationMatrix.clone();
    }

    public float getX()
    {
        return x;
    }

    public float getY()
    {
        return y;
    }

    public String toString()
    {
        StringBuilder tmpStringBuilder = new StringBuilder();
        tmpStringBuilder.append("Point").append(" x:").append(x).append(" y:").append(y);
        tmpStringBuilder.append(" z:").append(z);
        tmpStringBuilder.append(" w:").append(w);
        tmpStringBuilder.append(" posture:").append(posture);
        return tmpStringBuilder.toString();
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
        dest.writeFloat(w);
        dest.writeInt(posture);
        dest.writeValue(rotationMatrix);
    }
}
