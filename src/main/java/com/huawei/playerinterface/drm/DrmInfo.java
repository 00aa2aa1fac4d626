/*
 * Holds DRM configuration for one of five kinds, chosen by the drmType string, and can be passed
 * between components as a Parcelable. setDrmInfo first checks the type with isKnownDrmType, where
 * only the verimatrix kind also needs its four fields set. It then passes one of the int type
 * fields to the player under parameter 244181210 and hands over a PEOttCaConfig or registers
 * through OTTCA, depending on the branch. The parcel constructor must read the fields in exactly
 * the order writeToParcel writes them. toString masks the license, novel and custom data values.
 */
package com.huawei.playerinterface.drm;

import app.util.ValueFormatter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.PEPlayerInterface.PEOttCaConfig;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.PEPlayerInterface.VeriMatrixCaInfo;
import com.huawei.ca.OTTCA;
import com.huawei.player.dmpbase.CallerLogger;

/**
 * 
 * @Description: ott ca配置信息参数结构体
 * 
 */
public class DrmInfo implements Parcelable
{
    /**
     * Selects the branch in isKnownDrmType, toString and setDrmInfo; only exact, case-sensitive
     * matches of the five strings are accepted.
     */
    private String drmType;
    
    private String verimatrixServer;
    
    private String companyName;
    
    private String deviceId;
    
    private String logPath;
    
    private String playReadyHeader;
    
    private String licenseData;
    
    private String playReadyServer;
    
    private String whitelist;
    
    private String novelServer;
    
    /**
     * The only field that is not a String; it is parcelled with writeValue/readValue, which keep a
     * null array null.
     */
    private byte[] novelData;
    
    private String novelConfig;
    
    private String novelHttpHeader;
    
    private String widevineCustomData;
    
    private String widevineUrl;
    
    private String widevineHeader;
    
    /**
     * Each type field is the value setDrmInfo passes with parameter 244181210 for its branch. They
     * are not parcelled, so a copy rebuilt from a parcel takes them from these initializers.
     */
    private int verimatrixType = 0;
    
    private int playReadyType = 1;
    
    private int novelType = 2;
    
    private int widevineType = 3;
    
    private int nagraWidevineType = 4;
    
    /**
     * With every field null, setDrmInfo on this instance rejects the config and returns 0.
     */
    public DrmInfo()
    {
    }
    
    /**
     * 功能描述 :是否是支持的DRM类型以及信息是否配置完整。<br/>
     */
    private boolean isKnownDrmType()
    {
        // Calling equals on the literal tolerates a null drmType, which falls through to false.
        if ("Verimatrix".equals(drmType))
        {
            return isVerimatrixConfigured();
        }
        else if ("PlayReady".equals(drmType))
        {
            // The other four kinds pass without any field check, so their fields are used as they
            // are, including null.
            return true;
        }
        else if ("Novel".equals(drmType))
        {
            return true;
        }
        else if ("WideVine".equals(drmType))
        {
            return true;
        }
        else if ("Nagra_WideVine".equals(drmType))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 功能描述 :verimatrix参数是否配置完整。<br/>
     */
    private boolean isVerimatrixConfigured()
    {
        // All four fields must be non-null and non-empty; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(verimatrixServer) && !TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(deviceId)
            && !TextUtils.isEmpty(logPath))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 构造方法
     * 
     * @param in
     */
    public DrmInfo(Parcel in)
    {
        // Reads must follow writeToParcel's order exactly, including deviceId before companyName;
        // a swapped pair would just assign values to the wrong fields.
        drmType = in.readString();
        verimatrixServer = in.readString();
        deviceId = in.readString();
        companyName = in.readString();
        logPath = in.readString();
        playReadyHeader = in.readString();
        licenseData = in.readString();
        playReadyServer = in.readString();
        whitelist = in.readString();
        novelServer = in.readString();
        // Pairs with writeValue, which stores the array with a type tag so that null also
        // round-trips.
        novelData = (byte[])in.readValue(Byte.class.getClassLoader());
        novelConfig = in.readString();
        widevineUrl = in.readString();
        widevineHeader = in.readString();
        widevineCustomData = in.readString();
        novelHttpHeader = in.readString();
    }
    
    @Override
    public String toString()
    {
        StringBuilder strDRM = new StringBuilder();
        strDRM.append("DRMInfo:");
        strDRM.append("    DRMType=" + drmType);
        
        // Only the fields of the selected kind are printed. licenseData, novelData and
        // widevineCustomData show as asterisks, and novelServer passes through
        // ValueFormatter.toDisplayString.
        if ("Verimatrix".equals(drmType))
        {
            strDRM.append("    server=" + verimatrixServer);
            strDRM.append("    deviceId=" + deviceId);
            strDRM.append("    companyName=" + companyName);
            strDRM.append("    logPath=" + logPath);
        }
        else if ("PlayReady".equals(drmType))
        {
            strDRM.append("    server=" + playReadyServer);
            strDRM.append("    header=" + playReadyHeader);
            strDRM.append("    licenseCData=" + "*****");
            strDRM.append("    whilelist=" + whitelist);
        }
        else if ("Novel".equals(drmType))
        {
            strDRM.append("    server=" + ValueFormatter.toDisplayString(novelServer));
            strDRM.append("    data=" + "*******");
            strDRM.append("    httpheader=" + novelHttpHeader);
            
        }
        else if ("WideVine".equals(drmType) || "Nagra_WideVine".equals(drmType))
        {
            strDRM.append("    widevine_url=" + widevineUrl);
            strDRM.append("    widevine_header=" + widevineHeader);
            strDRM.append("    widevine_customData:" + "*****");
        }
        
        return strDRM.toString();
    }
    
    /**
     * Returns 0 when the config is rejected. Otherwise it returns the registration result for the
     * verimatrix kind, 0 for the playReady kind, the sum of the OTTCA setter results for the novel
     * kind, and the config setParam result for both widevine kinds.
     */
    public int setDrmInfo(PEPlayer player)
    {
        CallerLogger.debug("DRMInfo", "setDRMInfo()");
        
        // 如果drm类型或者config不正确，则设置Drm失败。
        if (!isKnownDrmType())
        {
            CallerLogger.error("DRMInfo", "setDRMInfo(): fail,DRMConfig is:" + this);
            return 0;
        }
        
        int returnValue = 0;
        // drmType is non-null here because isKnownDrmType has passed.
        if (drmType.equals("Verimatrix"))
        {
            VeriMatrixCaInfo ca = new VeriMatrixCaInfo(verimatrixServer, companyName, deviceId, logPath);
            CallerLogger.debug("DRMInfo", "setDRMInfo():" + ca);
            returnValue = OTTCA.vmxRegister(ca);
            // Registration runs before the type param is set; returnValue holds only the
            // registration result.
            player.pePlayer_SetParam(244181210, verimatrixType);
        }
        else if (drmType.equals("PlayReady"))
        {
            PEOttCaConfig ca = new PEOttCaConfig(playReadyHeader, licenseData, playReadyServer, whitelist);
            // Neither setParam result is kept, so this branch returns 0.
            player.pePlayer_SetParam(244181210, playReadyType);
            player.pePlayer_SetParam(244163292, ca);
            CallerLogger.debug("DRMInfo", "setDRMInfo():" + ca);
        }
        else if (drmType.equals("Novel"))
        {
            // 服务器地址参数
            if (novelServer != null)
            {
                // Each OTTCA setter result is added to returnValue; a step whose input is null or
                // empty is skipped and adds nothing.
                returnValue += OTTCA.setNovelServer(novelServer);
            }
            
            // 加密数据参数
            if (novelData != null && novelData.length > 0)
            {
                returnValue += OTTCA.setNovelData(novelData);
            }
            
            // 携带的HTTP HEADER
            if (novelHttpHeader != null && novelHttpHeader.length() > 0)
            {
                returnValue += OTTCA.setAdditionalHeader(novelHttpHeader);
            }
            
            // 加密配置文件参数
            if (novelConfig != null)
            {
                // The type and config params are set only when novelConfig is non-null, while
                // registNovel(1) below runs on every pass through this branch.
                player.pePlayer_SetParam(244181210, novelType);
                PEOttCaConfig ca = new PEOttCaConfig(novelConfig);
                player.pePlayer_SetParam(244163292, ca);
                
                CallerLogger.debug("DRMInfo", "setDRMInfo():" + ca);
            }
            
            CallerLogger.info("DRMInfo", "setDRMInfo " + " registNovel");
            OTTCA.registNovel(1);
        }
        else if (drmType.equals("WideVine"))
        {
            // The type param is set before the config, and only the config call's result is
            // returned.
            player.pePlayer_SetParam(244181210, widevineType);
            PEOttCaConfig ca = new PEOttCaConfig(widevineUrl, widevineHeader, widevineCustomData);
            
            CallerLogger.debug("DRMInfo", "setDRMInfo widVine" + " url:" + widevineUrl + " customData:"
                + "*****");
            returnValue += player.pePlayer_SetParam(244163292, ca);
            
            CallerLogger.debug("DRMInfo", "setDRMInfo():" + ca);
        }
        else if (drmType.equals("Nagra_WideVine"))
        {
            // Uses the same three fields as the branch above and differs only in the type value it
            // passes.
            player.pePlayer_SetParam(244181210, nagraWidevineType);
            PEOttCaConfig ca = new PEOttCaConfig(widevineUrl, widevineHeader, widevineCustomData);
            
            CallerLogger.debug("DRMInfo", "setDRMInfo nagra widVine" + " url:" + widevineUrl + " customData:"
                + "*****");
            returnValue += player.pePlayer_SetParam(244163292, ca);
            
            CallerLogger.debug("DRMInfo", "setDRMInfo():" + ca);
        }
        return returnValue;
    }
    
    @Override
    public int describeContents()
    {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order defines the parcel layout that the parcel constructor reads back.
        dest.writeString(drmType);
        dest.writeString(verimatrixServer);
        dest.writeString(deviceId);
        dest.writeString(companyName);
        dest.writeString(logPath);
        dest.writeString(playReadyHeader);
        dest.writeString(licenseData);
        dest.writeString(playReadyServer);
        dest.writeString(whitelist);
        dest.writeString(novelServer);
        dest.writeValue(novelData);
        dest.writeString(novelConfig);
        dest.writeString(widevineUrl);
        dest.writeString(widevineHeader);
        dest.writeString(widevineCustomData);
        dest.writeString(novelHttpHeader);
    }
    
    /**
     * Rebuilds instances through the parcel constructor, as Parcelable requires.
     */
    public static final Creator<DrmInfo> CREATOR = new Creator<DrmInfo>()
    {
        @Override
        public DrmInfo[] newArray(int size)
        {
            return new DrmInfo[size];
        }
        
        @Override
        public DrmInfo createFromParcel(Parcel source)
        {
            return new DrmInfo(source);
        }
    };
    
}
