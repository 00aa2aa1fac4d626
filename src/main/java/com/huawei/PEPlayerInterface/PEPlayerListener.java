package com.huawei.PEPlayerInterface;

/**
 * The engine's callbacks: events (PEEvent ids), subtitle cues and download monitors.
 */
public interface PEPlayerListener extends OnPEPlayerBWSwitchMonitorListener {

    /* engine event callback
    * @param event the event id, one of PEEvent's
    */
    void onPEPlayerEvent(int event);

    /* subtitle callback
    * @param subtitles the cues to show now
    * @param num the number of cues
    */
    void onPEPlayerSubtitle(PESubtitle[] subtitles, int num);

    /* http download callback
    * @param httpInfo one finished http request
    */
    void onPEPlayerHttpMonitor(PEHttpDownInfo httpInfo);

    /* segment download callback
    * @param segInfo one downloaded media segment
    */
    void onPEPlayerSegMonitor(PESegDownInfo segInfo);
}
