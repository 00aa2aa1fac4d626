package com.huawei.PEPlayerInterface;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * It indicates cdn information.
 */
public class PECdnInfo implements Parcelable {
    /** CDN Server weight. */
    public int serverWeight;
    /** CDN Cluster level. */
    public int clusterLevel;
    /** CDN id */
    public String cdnId;
    /** CDN Server id. */
    public String serverId;
    /** CDN Cluster id. */
    public String clusterId;
    /** URL of CDN server. */
    public String cdnUrl;

    /** The creator. */
    public final static Parcelable.Creator<PECdnInfo> CREATOR = new Parcelable.Creator<PECdnInfo>() {
        /**
         * @param size Size.
         * @return PECdnInfo array.
         */
        public PECdnInfo[] newArray(int size) {
            return new PECdnInfo[size];
        }

        /**
         * @param in The incoming Parcel object.
         * @return PECdnInfo instance.
         */
        public PECdnInfo createFromParcel(Parcel in) {
            return new PECdnInfo(in);
        }
    };

    /**
     * The constructor.
     */
    public PECdnInfo(){
    }

    /**
     * The constructor.
     * @param in The incoming Parcel object.
     */
    public PECdnInfo(Parcel in) {
        // Read order must match writeToParcel: two ints, then cdnId, serverId, clusterId, cdnUrl.
        serverWeight = in.readInt();
        clusterLevel = in.readInt();
        cdnId = in.readString();
        serverId = in.readString();
        clusterId = in.readString();
        cdnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Any new field must be read at the same position in the Parcel constructor.
        out.writeInt(serverWeight);
        out.writeInt(clusterLevel);
        out.writeString(cdnId);
        out.writeString(serverId);
        out.writeString(clusterId);
        out.writeString(cdnUrl);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Uses only the int fields, which equals also compares, so equal objects share a hash;
        // e.g. weight 3 and level 2 give 5, as do 2 and 3.
        return serverWeight + clusterLevel;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is already false for null.
        if (o instanceof PECdnInfo) {
            PECdnInfo cdn = (PECdnInfo) o;
            // TextUtils.equals treats two nulls as equal, so unset ids still match.
            return serverWeight == cdn.serverWeight && clusterLevel == cdn.clusterLevel
                    && TextUtils.equals(cdnId, cdn.cdnId)
                    && TextUtils.equals(serverId, cdn.serverId)
                    && TextUtils.equals(clusterId, cdn.clusterId) && TextUtils.equals(cdnUrl, cdn.cdnUrl);
        }
        return false;
    }

    @Override
    public String toString() {
        return "serverWeight:" + serverWeight + " clusterLevel:" + clusterLevel + " cdnId:" + cdnId + " serverId:"
                + serverId + " clusterId:" + clusterId + " cdnUrl:" + cdnUrl;
    }
}
