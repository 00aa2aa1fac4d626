/*
 * Static entry point for creating players and setting global options. Each common or multi-view
 * create call with a non-null context first runs init, which calls the deprecated static init
 * (opening DmpBase) and stores its own weak reference to the application context. It then builds
 * an adapter, initialises it with that context, and returns null if that step reports non-zero.
 * The STB path instead takes the adapter from getInstance with the raw context and calls
 * initPlayer(viewNum). Logging, version, device-id and global config calls go to DmpBase, and
 * setGlobalConfig also switches crash handlers.
 */
package com.huawei.cloudplayer.sdk;

import android.content.Context;

import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.MultiPlayerAdapter;
import com.huawei.playerinterface.StbMultiPlayerAdapter;
import com.huawei.playerinterface.PlayerAdapter;

import java.lang.ref.WeakReference;

public class HuaweiPlayerFactory
{
    private static WeakReference<Context> mContext;
    
    /**
     * Runs on every create call, so DmpBase.open is repeated each time, and both classes keep
     * their own weak reference to the same application context.
     */
    private static void init(Context context)
    {
        HuaweiCloudPlayer.init(context);
        mContext = new WeakReference<Context>(context.getApplicationContext());
    }
    
    
    public static HuaweiCloudPlayer createCommonPlayer(Context context)
    {
        if (context == null)
        {
            return null;
        }
        
        init(context);
        
        PlayerAdapter player = new PlayerAdapter();
        
        // Uses the application context stored by init just above, not the caller's context.
        int iRet = player.initPlayer(mContext.get());

        // A non-zero initPlayer result means failure, and null is returned instead of the adapter.
        if (iRet != 0)
        {
            return null;
        }
        return player;
    }
    
    public static HuaweiCloudMultiPlayer createMultiViewPlayer(Context context)
    {
        if (context == null)
        {
            return null;
        }
        
        init(context);
        
        MultiPlayerAdapter player = new MultiPlayerAdapter();
        int iRet = player.initPlayer(mContext.get());
        if (iRet != 0)
        {
            return null;
        }
        return player;
    }
    
    public static String getVersion(){
        return DmpBase.getPlayerVersion();
    }
    
    
    public static String getDeviceId()
    {
        return DmpBase.getDevUid();
    }
    
    
    public static void setGlobalConfig(String strName, String strValue){
        DmpBase.setGlobalConfig(strName, strValue);
        // When the key is the crash policy, OPEN opens and CLOSE closes the crash handlers. Other
        // values, including null, are only forwarded. The constant's equals is the one called, so
        // a null name or value goes into neither branch.
        if(HCPGlobalConfig.CRASH_POLICY.equals(strName)){
            if(HCPGlobalConfig.CrashPolicy.OPEN.equals(strValue)){
                DmpBase.openCrashHandlers();
            }
            if(HCPGlobalConfig.CrashPolicy.CLOSE.equals(strValue))
                DmpBase.closeCrashHandlers();
        }
    }
    
    public static void setFileLog(HCPLogLevel logLevel, String strLogPath)
    {
        DmpBase.closeLocalFileLog();
        // The file log is closed first, so a new level or path replaces the old one, and DISABLE
        // leaves it closed.
        int level = logLevel.getLogLevel();
        if(level != HCPLogLevel.HCP_LOG_LEVEL_DISABLE.getLogLevel())
        {
            DmpBase.openLocalFileLog(strLogPath,level);
        }
    }
    
    public static void setConsoleLog(HCPLogLevel logLevel)
    {
        // Same close-then-reopen order, applied to console output.
        DmpBase.closeLogCatLog();
        int level = logLevel.getLogLevel();
        if(level != HCPLogLevel.HCP_LOG_LEVEL_DISABLE.getLogLevel())
            { 
              DmpBase.openLogCatLog(level);
            }
    }
    
    public static HuaweiCloudMultiPlayer4Stb createMultiViewStbPlayer(Context context,int viewNum)
    {
        if (context == null)
        {
            return null;
        }
        // Unlike the two create methods above, this path does not call init, so DmpBase.open is
        // not run here. The given context goes to getInstance as it is.
        StbMultiPlayerAdapter player = StbMultiPlayerAdapter.getInstance(context);
        player.initPlayer(viewNum);
        return player;
           
    }

    
}
