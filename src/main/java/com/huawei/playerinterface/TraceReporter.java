/*
 * Builds comma-separated event-trace records from player state and writes each one to a single
 * named trace through DmpBase.writeEventTrace. The constructor starts the trace and stopTrace
 * stops it, both under traceLock, with the traceStarted flag keeping each call from being
 * repeated. traceEvent is the only entry point. It does nothing while the player is not running;
 * otherwise it picks a record layout by event, reading fixed settings from PlayerParams and live
 * position, properties and context from PlayerLogic. Buffer and CPU/memory samples persist across
 * calls in StringBuilders under bufferLock, and they are written only on every tenth sample or
 * when the caller passes flag 1. Each record that is written is also echoed to the debug log.
 */
package com.huawei.playerinterface;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;
import com.huawei.playerinterface.playerpara.PlayerParams;

import java.nio.charset.Charset;

public class TraceReporter
{
    
    /**
     * True from the start in the constructor until the first stopTrace; it is read and written
     * only while holding traceLock.
     */
    private boolean traceStarted = false;
    
    private Object traceLock = new Object();
    
    /**
     * Names the trace for every start, write and stop call, so every record from this instance
     * goes to the same trace.
     */
    private String traceName;
    
    private PlayerLogic player = null;
    
    private PlayerParams playerInfo;
    
    /**
     * Guards both the buffer batch and the CPU/memory batch, so a sample or flush of one never
     * interleaves with the other.
     */
    private Object bufferLock = new Object();
    
    /**
     * Holds the buffer lengths gathered since the last flush, each followed by ';'. It is replaced
     * with a new builder after each write.
     */
    private StringBuilder bufferLog = new StringBuilder();
    
    private StringBuilder cpuLog = new StringBuilder();
    
    private StringBuilder freeMemLog = new StringBuilder();
    
    private StringBuilder gpuLog = new StringBuilder();
    
    /**
     * Counts buffer samples since the last flush. It is reset to 0 when a record is written, so
     * between calls it stays in the range 0 to 9.
     */
    private int bufferCount = 0;
    
    /**
     * Counts CPU/memory samples with the same 0 to 9 cycle as bufferCount.
     */
    private int cpuCount = 0;
    
    /**
     * Set by the first media-info event and never cleared, so one reporter writes at most one
     * media-info record.
     */
    private boolean mediaReported = false;
    
    /**
     * traceEvent dereferences player and playerInfo on every call, so neither may be null.
     */
    public TraceReporter(PlayerLogic player, PlayerParams playerInfo, String traceName)
    {
        this.playerInfo = playerInfo;
        this.traceName = traceName;
        this.player = player;
        synchronized (this.traceLock)
        {
            // On a new instance the flag is always false, so construction always starts the trace.
            if (!this.traceStarted)
            {
                CallerLogger.debug("TraceReporter", "start event trace.");
                DmpBase.startEventTrace(traceName);
                CallerLogger.debug("TraceReporter", "start event trace ok.");
                this.traceStarted = true;
            }
        }
    }
    
    /**
     * Stops the trace at most once; later calls find traceStarted false and do nothing, and
     * nothing in this class starts it again.
     */
    public void stopTrace()
    {
        synchronized (this.traceLock)
        {
            if (this.traceStarted)
            {
                CallerLogger.debug("TraceReporter", "stop event trace.");
                DmpBase.stopEventTrace(this.traceName);
                CallerLogger.debug("TraceReporter", "stop event trace ok.");
                this.traceStarted = false;
            }
        }
    }
    
    /**
     * Writes one record for the event, or for batched events adds a sample and writes only on a
     * flush. args must hold what the case reads: one entry for media info, render FPS, bandwidth
     * changes, play speed, network change, buffer and CPU/memory (an Integer flag for the last
     * two); two for audio/subtitle switches, FOV quality, bitrate range and errors (two Integers
     * for errors).
     */
    public void traceEvent(TraceEvent event, Object[] args)
    {
        int videoType = playerInfo.getVideoType();
        StringBuilder eventLog = new StringBuilder();
        String result = null;
        
        // Events that arrive while getRunning() is false are dropped before any batch counter or
        // log is touched.
        if (!player.getRunning())
        {
            return;
        }
    
        switch (event)
        {
        
            case TRACE_EVENT_TYPE_BEGIN:
            {
                // Maps getDecodeType(): 0 becomes 1, 1 becomes 2 and any other value becomes 0. The
                // initial 1 is always overwritten.
                int decodeType = 1;
                if ((decodeType = playerInfo.getDecodeType()) != 0)
                {
                    if (decodeType == 1)
                    {
                        decodeType = 2;
                    }
                    else
                    {
                        decodeType = 0;
                    }
                }
                else
                {
                    decodeType = 1;
                }
                // Columns are comma-joined in a fixed order; the last column, the OS release, has
                // no trailing comma.
                eventLog.append(DmpBase.getGlobalConfig("apigw_para.subscriber_id") + ",");
                eventLog.append(DmpBase.getDevUid() + ",");
                eventLog.append(DmpBase.getGlobalConfig("apigw_para.physical_id") + ",");
                eventLog.append(playerInfo.getParam(PlayerParamKey.SET_CONTENT_CODE) + ",");
                eventLog.append(Build.MODEL + ",");
                eventLog.append(Build.HARDWARE + ",");
                eventLog.append(DmpBase.getUpTime() + ",");
                String url;
                // Stream type 1 reports the session name in the URL column in place of the play
                // URL.
                if (playerInfo.getStreamType() == 1)
                {
                    url = playerInfo.getSessionName();
                }
                else
                {
                    url = playerInfo.getPlayUrl();
                }
                // 使用base64编码之后写入
                if (url != null)
                {
                    // NO_WRAP keeps the output on one line, and the Base64 alphabet has no comma,
                    // so an encoded URL cannot split a column.
                    eventLog.append(Base64.encodeToString(url.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP)
                        + ",");
                }
                else
                {
                    // an empty field keeps the later columns in place
                    eventLog.append(",");
                }
                eventLog.append(decodeType + ",");
                eventLog.append(DmpBase.getPlayerVersion() + ",");
                
                String contentName = (String)playerInfo.getParam(PlayerParamKey.SET_CONTENT_NAME);
                if (TextUtils.isEmpty(contentName))
                {
                    // A null or empty content name becomes the literal "NULL" before encoding, so
                    // unlike the URL column this one is never empty.
                    contentName = "NULL";
                }
                contentName = Base64.encodeToString(contentName.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
                eventLog.append(contentName + ",");
                eventLog.append("0,");
                eventLog.append(playerInfo.getStreamType() + ",");
                ApplicationInfo info = player.getContext().getApplicationInfo();
                eventLog.append(info.packageName + ",");
                String deviceType = "Android";
                // getSystemService can return null; in that case the device type stays "Android".
                UiModeManager uiModeManager = (UiModeManager)player.getContext().getSystemService(Context.UI_MODE_SERVICE);
                if (uiModeManager != null)
                {
                    if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                    {
                        deviceType = "Android TV";
                    }
                }
                eventLog.append(deviceType + ",");
                eventLog.append(Build.VERSION.RELEASE);
                result = eventLog.toString();
                CallerLogger.debug("TraceReporter", "TRACE_EVENT_TYPE_BEGIN write event trace.");
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                CallerLogger.debug("TraceReporter", "TRACE_EVENT_TYPE_BEGIN write event trace ok.");
                break;
            }
            case TRACE_EVENT_TYPE_END:
            {
                // Writes "2" when the error count is positive and "1" otherwise, followed by the
                // uptime.
                if (playerInfo.getErrorCount() > 0)
                {
                    result = "2" + "," + DmpBase.getUpTime();
                }
                else
                {
                    result = "1" + "," + DmpBase.getUpTime();
                }
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_MEDIA_INFO:
            {
                // A repeat call leaves result null, so nothing is written or logged.
                if (mediaReported)
                {
                    break;
                }
                mediaReported = true;
                eventLog.append(videoType + ",");
                // Types 0, 2 and 3 report the media duration divided by 1000 using integer
                // division, so 4500 gives 4. Other types report 0.
                if (videoType == 0
                    || videoType == 3
                    || videoType == 2)
                {
                    eventLog.append(playerInfo.getMediaDuration() / 1000 + ",");
                }
                else
                {
                    eventLog.append("0,");
                }
                // String concatenation accepts any object here; a null args[0] is written as
                // "null".
                eventLog.append(args[0] + ",");
                // The property must be an int[] or null for this cast to succeed.
                int[] bitrateControl = (int[])player.getProperty(ExtraKey.MEDIA_BITRATES);
                
                if (bitrateControl != null && bitrateControl.length > 0)
                {
                    {
                        StringBuilder tmpStr = new StringBuilder();
                        for (int bitrate : bitrateControl)
                        {
                            tmpStr.append(bitrate + ";");
                        }
                        // deleteCharAt drops the trailing ';', so bitrates {800, 1500} give
                        // "800;1500". With no bitrates the record ends in the comma after args[0].
                        tmpStr.deleteCharAt(tmpStr.length() - 1);
                        eventLog.append(tmpStr);
                    }
                    result = eventLog.toString();
                    DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                }
                else
                {
                    result = eventLog.toString();
                    DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                }
                break;
            }
            case TRACE_EVENT_SWITCH_BANDWIDTH:
            {
                // Types 0 and 3 lead with the play position; other types lead with the program
                // time. The cases below use the same choice.
                if (videoType != 0 && videoType != 3)
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                else
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                // The designated bitrate param is appended as it is; a null value shows as "null".
                eventLog.append(playerInfo.getParam(PlayerParamKey.DESIGNATED_BITRATE) + ",");
                eventLog.append("0");
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            // These events share one format: play position or program time, uptime, then a literal
            // "0".
            case TRACE_EVENT_SEEK:
            case TRACE_EVENT_PAUSE:
            case TRACE_EVENT_PLAY:
            case TRACE_EVENT_SUSPEND:
            case TRACE_EVENT_RESUME:
            {
                if (videoType != 0 && videoType != 3)
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                else
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                eventLog.append("0");
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_RENDER_FPS:
            {
                // This record holds only args[0], with no position or uptime.
                eventLog.append(args[0]);
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_SWITCH_AUDIO:
            case TRACE_EVENT_SWITCH_SBUTITLE:
            {
                // Audio and subtitle switches share one layout: uptime, args[0], args[1], then
                // "0".
                eventLog.append(DmpBase.getUpTime() + ",");
                eventLog.append(args[0] + ",");
                eventLog.append(args[1] + ",");
                eventLog.append("0");
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_FOV_QUALITY_CHANGE:
            {
                eventLog.append(args[0] + ",");
                // This is the same position/program-time choice with the condition inverted. Here
                // it comes after args[0].
                if (videoType == 0 || videoType == 3)
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                else
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                // args[1] ends the record with no trailing field.
                eventLog.append(args[1]);
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_SMOOTH_SWITCH_BANDWIDTH:
            case TRACE_EVENT_BANDWIDTH_CHANGE:
            {
                if (videoType != 0 && videoType != 3)
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                else
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                // Both bandwidth events add args[0] after the uptime and close with the literal
                // "0".
                eventLog.append(args[0] + ",");
                eventLog.append("0");
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_BITRATE_RANGE:
            {
                if (videoType != 0 && videoType != 3)
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                else
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                eventLog.append(args[0] + ",");
                // The two range values end the record, with no trailing "0" as in the bandwidth
                // cases.
                eventLog.append(args[1]);
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_PLAY_SPEED:
            {
                if (videoType != 0 && videoType != 3)
                {
                    eventLog.append(player.getPlayProgramTime() + ",");
                }
                else
                {
                    eventLog.append(player.getCurrentPosition() + ",");
                }
                eventLog.append(DmpBase.getUpTime() + ",");
                // The speed in args[0] is the final column.
                eventLog.append(args[0]);
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_NETWORK_CHANGE:
            {
                eventLog.append(DmpBase.getUpTime() + ",");
                // A network change carries only the uptime and args[0].
                eventLog.append(args[0]);
                
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_TYPE_BUFFER:
            {
                synchronized (this.bufferLock)
                {
                    // A null property ends the case without counting the sample; the break leaves
                    // the switch and releases the lock.
                    Object bufferProperty = player.getProperty(ExtraKey.BUFFER_LENTH);
                    if (bufferProperty == null)
                    {
                        break;
                    }
                    // The unboxing cast requires the property to be an Integer.
                    int bufferLength = (int)bufferProperty;
                    bufferCount++;
                    // 累计10次或标志为1时写入
                    if (bufferCount < 10 && ((int)args[0]) != 1)
                    {
                        // Samples 1 to 9 only append. With lengths 40 and 42 and flag 1 on the
                        // second call, the record is "40;42". A tenth sample flushes whatever the
                        // flag.
                        bufferLog.append(bufferLength + ";");
                    }
                    else
                    {
                        bufferCount = 0;
                        // The flushing sample is appended without ';', so the record has no
                        // trailing separator.
                        bufferLog.append(bufferLength);
                        result = bufferLog.toString();
                        DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                        // A new builder starts the next batch; bufferCount was already reset
                        // above.
                        bufferLog = new StringBuilder();
                    }
                }
                break;
            }
            case TRACE_EVENT_ON_EERROR:
            {
                // Both args entries must be Integers; describeError's text forms the third column.
                String errorDesc = PlayerLogic.describeError((int)args[0], (int)args[1], 1, null);
                eventLog.append(args[0] + ",");
                eventLog.append(args[1] + ",");
                eventLog.append(errorDesc + ",");
                eventLog.append(DmpBase.getUpTime());
                result = eventLog.toString();
                DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                break;
            }
            case TRACE_EVENT_CPU_MEM:
            synchronized (this.bufferLock)
            {
                // Uses the same ten-sample rule as buffering, under the same lock: the tick thread
                // and stop/release both flush. freeMemLog holds the free-memory percentage: 512
                // free of 2048 gives 25. Float division means a zero total yields
                // Integer.MAX_VALUE, or 0 when both are zero.
                cpuCount++;
                // 累计10次或标志为1时写入
                if (cpuCount < 10 && ((int)args[0]) != 1)
                {
                    int freeMemPercent = (int)(DmpBase.getFreeMemory() * 100.0F / DmpBase.getTotalMemory());
                    freeMemLog.append(freeMemPercent + ";");
                    cpuLog.append(DmpBase.getCpuUsage() + ";");
                    gpuLog.append(DmpBase.getGpuUsage() + ";");
                }
                else
                {
                    // Both branches take one sample; this branch also resets the count and writes
                    // the record.
                    cpuCount = 0;
                    int freeMemPercent = (int)(DmpBase.getFreeMemory() * 100.0F / DmpBase.getTotalMemory());
                    freeMemLog.append(freeMemPercent + ";");
                    cpuLog.append(DmpBase.getCpuUsage() + ";");
                    gpuLog.append(DmpBase.getGpuUsage() + ";");
                    
                    // A flush always appends one sample first, so every log ends with ';' and is
                    // never empty here. Field order is CPU samples, free-memory samples, "0", then
                    // the GPU samples.
                    eventLog.append(cpuLog.substring(0, cpuLog.length() - 1) + ",");
                    eventLog.append(freeMemLog.substring(0, freeMemLog.length() - 1) + ",");
                    eventLog.append("0" + ",");
                    
                    eventLog.append(gpuLog.substring(0, gpuLog.length() - 1));
                    result = eventLog.toString();
                    DmpBase.writeEventTrace(this.traceName, event.getCode(), result);
                    // New builders start the next batch, so each record holds only the samples
                    // taken since the previous flush.
                    freeMemLog = new StringBuilder();
                    cpuLog = new StringBuilder();
                    gpuLog = new StringBuilder();
                }
                break;
            }
            default:
            {
                break;
            }
        }
        // result stays null for unflushed samples, a repeated media-info event, a null buffer
        // property and the default case, so those produce no log line.
        if (result != null)
        {
            CallerLogger.debug("TraceReporter", event.toString() + " key:" + event.getCode() + " value:" + result);
        }
    }
    
}
