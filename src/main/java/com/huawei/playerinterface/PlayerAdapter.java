/*
 * Wraps a native-backed player object so it can be driven through the cloud player interface this
 * class extends. Public control calls are synchronized on the adapter, check that the wrapped
 * player exists, and forward to it, returning defaults once it is gone. Player events arrive
 * through the Player listener interfaces this class implements. They are posted to a Handler on
 * the main looper, and dealMessage hands them to the caller's listeners on the main thread.
 * Display surfaces are attached, suspended and resumed as the SurfaceView or TextureView lifecycle
 * runs. A separate zoom-and-pan state in pictureInfo is applied either to the view's layout or to
 * the player as an isStb zoom property. Expected call order is initPlayer, then setConfig and
 * listener setters, setDisplay, prepareForUrl and start, with destroy last.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.PEPlayerInterface.PECoordinate;
import com.huawei.PEPlayerInterface.PERect;
import com.huawei.PEPlayerInterface.PESTBRect;
import com.huawei.PEPlayerInterface.PEVolume;
import com.huawei.cloudplayer.sdk.HCPAudioTrackInfo;
import com.huawei.cloudplayer.sdk.HCPConfig;
import com.huawei.cloudplayer.sdk.HCPGlobalConfig;
import com.huawei.cloudplayer.sdk.HCPMediaType;
import com.huawei.cloudplayer.sdk.HCPPicture;
import com.huawei.cloudplayer.sdk.HCPScalingMode;
import com.huawei.cloudplayer.sdk.HCPSubtitle;
import com.huawei.cloudplayer.sdk.HCPSubtitleTrackInfo;
import com.huawei.cloudplayer.sdk.HCPVideoTrackInfo;
import com.huawei.cloudplayer.sdk.HuaweiCloudPlayer;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

/**
 * Registers itself as the wrapped player's listener for each event kind, so every player callback
 * passes through here first. Most public methods and every surface callback take the adapter's
 * monitor, so surface lifecycle changes do not interleave with control calls.
 */
public class PlayerAdapter extends HuaweiCloudPlayer implements Player.OnPreparedListener,
        Player.OnCompletionListener, Player.OnBufferingListener, Player.OnErrorListener,
        Player.OnInfoListener, Player.OnSeekCompleteListener, Player.OnVideoSizeChangedListener,
        Player.OnStartPlayingListener, Player.OnSubtitleListener, Player.CameraChangeListener, Player.OnBulletTimeMp4ResultListener {
    /**
     * Created in initPlayer and bound to the main looper. While it is null, every
     * handleSendMessage overload logs and drops the event.
     */
    private Handler handler = null;
    /**
     * Null before a successful initPlayer and after destroy. Nearly every method checks it and
     * returns a default value instead of forwarding.
     */
    private PowerPlayer player;
    /**
     * Caller-supplied listeners, stored only by their setters when the player exists. They are
     * called from dealMessage on the main thread.
     */
    private HuaweiCloudPlayer.OnPreparedListener preparedListener;
    private HuaweiCloudPlayer.OnCompletionListener completionListener;
    private HuaweiCloudPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private HuaweiCloudPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private HuaweiCloudPlayer.OnErrorListener errorListener;
    private HuaweiCloudPlayer.OnInfoListener infoListener;
    private HuaweiCloudPlayer.OnUpdateSubtitleListener subtitleListener;
    private HuaweiCloudPlayer.OnCameraChangedListener cameraChangedListener;
    private HuaweiCloudPlayer.OnBulletTimeMp4ResultListener bulletTimeMp4Listener;
    /**
     * Read when the completion message is handled. When true, playback restarts and the completion
     * listener is not called.
     */
    private boolean loopEnabled = false;
    /**
     * Holds a default config until setConfig replaces it. Later reads cover auto start, smooth
     * bitrate switching and the panoramic flag.
     */
    private HCPConfig config = new HCPConfig();
    /**
     * Last orientation actually sent to the player. setOrientation measures new angles against
     * this, not against the last requested angles.
     */
    private PECoordinate orientation = new PECoordinate();
    /**
     * Starts at -1, so the first setOrientation call always passes the 200 ms interval test.
     */
    private long lastOrientationTime = -1;
    private boolean needsSurfaceRestore = false; // Playing which is paused by mSurfaceView lifecycle, and needs resume

    // message type
    private static final int MSG_PREP_OK = 1;
    /**
     * Values carried in Message.what from the player callbacks to dealMessage.
     */
    private static final int MSG_END_OK = 2;
    private static final int MSG_BUFFER_UPDATE = 3;
    private static final int MSG_VIDEO_SIZECHANGED = 5;
    private static final int MSG_UPDATE_SUBTITLE_EVENT = 18;
    private static final int MSG_REPORT_BULLET_TIME_MP4_RESULT = 21;
    private static final int MSG_ERROR = 100;
    private static final int MSG_INFO = 200;

    /**
     * Handled before the player null check in dealMessage, so it still clears the queue after
     * destroy has released the player.
     */
    private static final int MSG_DESTROY = -100;

    private static final String STR_CALL_LOG_TAG = "HAPlayer_Adapt";

    /**
     * Paired with callbackHolder so a later setDisplay can remove the callback from the holder it
     * was added to, even when the new view has a different holder.
     */
    private SurfaceHolder.Callback surfaceCallback = null;
    private SurfaceHolder callbackHolder = null;
    private View view = null;
    private Surface vrSurface = null;
    private Surface vrFovSurface = null;
    /**
     * Current picture rectangle relative to the screen (x, y, width, height) plus its zoom
     * multiple. It is built lazily by getCurrentPictureInfo and reset to null by destroy.
     */
    private HCPPicture pictureInfo  = null;
    /**
     * Volume scaled by 10000, so 1.0 is stored as 10000. It is sent along with the mute flag, so
     * either setting keeps the other.
     */
    private int volumeLevel = 10000;
    private float volume = 1.0f;
    private boolean muted = false;
    /**
     * Set on API level 19 by initPlayer and cleared when a TextureView is shown. When true, zoom
     * goes to the player as a property instead of changing the view layout, and no layout listener
     * is attached.
     */
    private boolean isStb = false;
    /**
     * View size captured when pictureInfo is first built. It is the reference for the zoom
     * multiple and for the rule that the picture must cover the screen.
     */
    private int originWidth;
    private int originHeight;
    /**
     * A single listener instance, reused across setDisplay calls so it can be removed before it is
     * added again.
     */
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * Posts to the main-looper handler so caller listeners run on the main thread, whichever
     * thread the player reports from. This variant carries two int arguments, used for the video
     * size.
     */
    private void handleSendMessage(Handler eventHandler, int what, int arg1, int arg2) {
        if (eventHandler == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "handleSendMessage fail eventHandler is null");
            return;
        }

        eventHandler.sendMessage(eventHandler.obtainMessage(what, arg1, arg2));
    }

    /**
     * Carries only arg1, used for buffering percent, bullet time result codes and the no-payload
     * buffering notice.
     */
    private void handleSendMessage(Handler eventHandler, int what, int arg1) {
        if (eventHandler == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "handleSendMessage fail eventHandler is null");
            return;
        }

        Message msg = eventHandler.obtainMessage(what);
        msg.arg1 = arg1;
        eventHandler.sendMessage(msg);
    }

    /**
     * Carries an object payload with arg1, used for info events and subtitle updates.
     */
    private void handleSendMessage(Handler eventHandler, int what, int arg1, Object obj) {
        if (eventHandler == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "handleSendMessage fail eventHandler is null");
            return;
        }

        Message msg = eventHandler.obtainMessage(what);
        msg.arg1 = arg1;
        msg.obj = obj;
        eventHandler.sendMessage(msg);
    }

    /**
     * Carries only the message code, used for prepared, completion and destroy.
     */
    private void handleSendMessage(Handler eventHandler, int what) {
        if (eventHandler == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "handleSendMessage fail eventHandler is null");
            return;
        }

        eventHandler.sendMessage(eventHandler.obtainMessage(what));
    }

    /**
     * Dispatches on the concrete view type. Any other view type is logged and ignored. It is
     * called from setDisplay and again from prepareForUrl after the data source is set.
     */
    private synchronized void setDisplayForPlayer(View view) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "setDisplay view:" + view + " id:" + view.getId());

        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setDisplayForPlayer powerPlayer is null");
            return;
        }

        if (view instanceof SurfaceView) {
            setDisplayForSurfaceView((SurfaceView) view);
        } else if (view instanceof TextureView) {
            setDisplayForTextureView((TextureView) view);
        } else  {
            CallerLogger.error(STR_CALL_LOG_TAG, "invalid view type");
        }
    }

    /**
     * Moves the surface callback onto the new SurfaceView and hands the surface to the player now
     * if it already exists. Otherwise the hand-off waits for surfaceCreated.
     */
    private void setDisplayForSurfaceView(SurfaceView surfaceView) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "setDisplay SurfaceView");

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // remove old callback, from the holder of the view it was added to
        if (null != surfaceCallback) {
            // Without this, an earlier callback would stay on the old holder and keep suspending
            // and resuming the player for a view that is no longer shown.
            callbackHolder.removeCallback(surfaceCallback);
        }

        // add callback function
        surfaceCallback = new SurfaceHolder.Callback() {

            // If the surface comes back after surfaceDestroyed suspended playback, the holder is
            // handed over and playback resumes. Otherwise only the surface and its frame are
            // passed. Once the player is released, the callback removes itself.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                synchronized (PlayerAdapter.this) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "surfaceview surfaceCreated");

                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        if (null != surfaceCallback) {
                            holder.removeCallback(surfaceCallback);
                        }
                        return;
                    }

                    if (needsSurfaceRestore) {
                        player.setDisplayHolder(holder);
                        player.resumePlayer(-1);
                        needsSurfaceRestore = false;
                    } else {
                        player.setSurfaceSize(holder.getSurface(), holder.getSurfaceFrame());
                    }
                }
            }

            // Keeps the zoom state and the software decoder's output size in step with the new
            // surface size.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                CallerLogger.debug(STR_CALL_LOG_TAG, "surfaceview changed [width]" + width + " [height]" + height);
                CallerLogger.debug(STR_CALL_LOG_TAG, "mView [width]" + view.getWidth() + " [height]" + view.getHeight() + " [x]" + view.getX() + " [y]" + view.getY());

                synchronized (PlayerAdapter.this) {
                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        if (null != surfaceCallback) {
                            holder.removeCallback(surfaceCallback);
                        }
                        return;
                    }

                    // Runs only once zoom state exists. The view's position is combined with the
                    // new surface size, and updateCurrentLocation ignores any rect that no longer
                    // covers the screen.
                    if (pictureInfo != null && view != null) {
                        updateCurrentLocation(new PERect((int)view.getX(), (int)view.getY(), width, height));
                    }

                    // The size is pushed separately only under software decoding; a hardware
                    // decoder follows the surface itself.
                    if (!player.isHardwareDecode()) {
                        player.setPlayerProperty(PlayerParamKey.SET_SURFACE_SIZE, holder.getSurfaceFrame());
                    }
                }
            }

            // Suspends playback while the surface is gone and sets the flag that surfaceCreated
            // uses to resume it.
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                CallerLogger.debug(STR_CALL_LOG_TAG, "surfaceveiw destroyed");

                synchronized (PlayerAdapter.this) {
                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        if (null != surfaceCallback) {
                            holder.removeCallback(surfaceCallback);
                        }
                        return;
                    }

                    player.suspendPlayer();
                    needsSurfaceRestore = true; // mark restore player when re-connected
                }
            }
        };

        // The holder is remembered together with the callback so the next setDisplay can detach it
        // from the right place.
        surfaceHolder.addCallback(surfaceCallback);
        callbackHolder = surfaceHolder;

        // A callback added after the surface already exists gets no surfaceCreated call for it, so
        // an existing valid surface is handed over here directly.
        if (surfaceHolder.getSurface().isValid()) {
            player.setSurfaceSize(surfaceHolder.getSurface(), surfaceHolder.getSurfaceFrame());
        } else {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setDisplay surface is not valid, wait surface created to set");
        }
    }

    /**
     * Installs the TextureView listener, which replaces any listener set before, and hands the
     * texture to the player at once when it is already available.
     */
    private void setDisplayForTextureView(TextureView textureView) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "setDisplay TextureView");

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }

            // This mirrors surfaceChanged: it updates existing zoom state, and under software
            // decoding it sends a frame of the new size at origin 0,0.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                CallerLogger.debug(STR_CALL_LOG_TAG, "textureview size changed: [width]" + width + "[height]" + height);
                CallerLogger.debug(STR_CALL_LOG_TAG, "mView size is: [width]" + view.getWidth() + "[height]" + view.getHeight());

                synchronized (PlayerAdapter.this) {
                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        return;
                    }

                    if (pictureInfo != null && view != null) {
                        updateCurrentLocation(new PERect((int)view.getX(), (int)view.getY(), width, height));
                    }

                    if (!player.isHardwareDecode()) {
                        Rect surfaceFrame = new Rect(0, 0, width, height);
                        player.setPlayerProperty(PlayerParamKey.SET_SURFACE_SIZE, surfaceFrame);
                    }
                }
            }

            // A new Surface is wrapped around each texture delivered. It is passed first, then
            // playback resumes if an earlier texture destruction suspended it.
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                CallerLogger.debug(STR_CALL_LOG_TAG, "textureview avalilable");

                Rect rect = new Rect(0, 0, width, height);

                synchronized (PlayerAdapter.this) {
                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        return;
                    }

                    player.setSurfaceSize(new Surface(surface), rect);

                    if (needsSurfaceRestore) {
                        player.resumePlayer(-1);
                        needsSurfaceRestore = false;
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                CallerLogger.debug(STR_CALL_LOG_TAG, "textureview destroyed");

                synchronized (PlayerAdapter.this) {
                    if (player == null) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "powerPlayer is null");
                        return true;
                    }

                    player.suspendPlayer();
                    needsSurfaceRestore = true;  // mark restore player when re-connected
                }

                // Returning true lets TextureView release the SurfaceTexture; a shown view brings a
                // new one through onSurfaceTextureAvailable.
                return true;
            }
        });

        // The texture exists already, so no onSurfaceTextureAvailable will follow. The view's
        // current width and height serve as the frame.
        if (textureView.getSurfaceTexture() != null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "textureview is valid");
            Rect rect = new Rect(0, 0, textureView.getWidth(), textureView.getHeight());
            player.setSurfaceSize(new Surface(textureView.getSurfaceTexture()), rect);
        } else {
            CallerLogger.debug(STR_CALL_LOG_TAG, "textureview is not valid, wait when it's created");
        }
    }

    /**
     * Computes the picture rect for zooming to nextMul about the point centerX, centerY, then
     * clamps its size to one to three times the original and its position so it covers the screen.
     * Example: origin 1000x500, picture at 0,0 size 1000x500 with multiple 1, centre 500,250 and
     * nextMul 2 give the rect -500,-250 size 2000x1000. The centre point stays fixed.
     */
    private synchronized PERect calculateCoordinate(int centerX, int centerY, float nextMul) {
        if (null == getCurrentPictureInfo()) {
            CallerLogger.error(STR_CALL_LOG_TAG, "calculateCoordinate failed! currentInfo is null.");
            return null;
        }

        // The isStb path ignores the centre and steps the rect by a fixed amount instead.
        if (isStb) {
            return calculateZoomRect(centerX, centerY, nextMul);
        }

        // The offset from the zoom centre to the picture's top-left corner. Scaling it by nextMul
        // over the current multiple keeps the pixel under the centre in place.
        float viewToScreenX = pictureInfo.getX() - centerX;
        float viewToScreenY = pictureInfo.getY() - centerY;

        float newViewToScreenX = viewToScreenX * nextMul / pictureInfo.getMultiple();
        float newViewToScreenY = viewToScreenY * nextMul/ pictureInfo.getMultiple();

        CallerLogger.debug(STR_CALL_LOG_TAG, "begin calculateCoordinate [x]" + centerX + "[y]" + centerY + "[multiple]" + nextMul);
        // Negating both before and after Math.round rounds halves toward negative infinity, so
        // -2.5 becomes -3 and 2.5 becomes 2.
        int newScreenToViewX = - Math.round(-newViewToScreenX) + centerX;
        int newScreenToViewY = - Math.round(-newViewToScreenY) + centerY;
        // Width and height are the scaled far edge minus the new near edge, both measured from the
        // centre. This keeps the two edges consistent under rounding.
        int newW = Math.round((pictureInfo.getX() + pictureInfo.getWidth() - centerX) * nextMul / pictureInfo.getMultiple()) + centerX - newScreenToViewX;
        int newH = Math.round((pictureInfo.getY() + pictureInfo.getHeight() - centerY) * nextMul / pictureInfo.getMultiple()) + centerY - newScreenToViewY;
        // A result no larger than the screen in either dimension snaps both dimensions back to the
        // original size, so zooming out never leaves a gap.
        if (newW <= originWidth || newH <= originHeight) {
            newW = originWidth;
            newH = originHeight;
        }
        // Both dimensions are capped at three times the original, matching the multiple range of 1
        // to 3 used by zoom.
        if (newW >= originWidth * 3.0f || newH >= originHeight * 3.0f) {
            newW = (int)(originWidth * 3.0f);
            newH = (int)(originHeight * 3.0f);
        }
        // Only the size is clamped above. checkLocation then shifts the position so the rect still
        // covers the screen.
        return checkLocation(new PERect(newScreenToViewX, newScreenToViewY, newW, newH));
    }

    /**
     * Steps the current rect by fixed pixel amounts for the isStb zoom. nextMul only picks the
     * direction, and a value of 1 resets to the full original rect. A shrink that would fall below
     * the original size is rejected by checkLocation, which returns null.
     */
    private synchronized PERect calculateZoomRect(int centerX, int centerY, float nextMul) {
        if (nextMul == 1) {
            return checkLocation(new PERect(0, 0, originWidth , originHeight ));
        }
        // Zooming out: the rect shrinks by 16 on each side horizontally and 9 on each side
        // vertically, with its centre unchanged.
        if (pictureInfo.getMultiple() > nextMul) {
            return checkLocation(new PERect(pictureInfo.getX() + 16,
                    pictureInfo.getY() + 9,
                    pictureInfo.getWidth() - 32,
                    pictureInfo.getHeight() - 18));
        }
        // Zooming in: the rect grows by the same amounts around its centre.
        return checkLocation(new PERect(pictureInfo.getX() - 16,
                pictureInfo.getY() - 9,
                pictureInfo.getWidth() + 32,
                pictureInfo.getHeight() + 18));
    }

    /**
     * Returns null when the rect is missing, the original size is unknown, or the rect is smaller
     * than the screen. Otherwise it returns a copy of the rect shifted just enough that no screen
     * edge is left uncovered. Width and height are never changed.
     */
    private PERect checkLocation(PERect rect) {
        if (null == rect || originHeight <= 0 || originWidth <= 0 || originWidth > rect.width || originHeight > rect.height) {
            CallerLogger.error(STR_CALL_LOG_TAG, "checkLocation failed! rect is null or smaller than screen [originWidth]" + originHeight + " [originWidth]" + originWidth);
            return null;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "beginLocationCheck [x]" + rect.x + "[y]" + rect.y  +  "[width]" + rect.width + "[height]" + rect.height + "[originW]" + originWidth + "[originH]" + originHeight);
        // Because the width is at least the screen width, at most one horizontal fix can apply,
        // and likewise vertically. Example: screen width 1000, x -1200, width 2000 gives a right
        // edge of 800, so changeX is 200 and x becomes -1000.
        int changeX = 0;
        int changeY = 0;

        // 超出屏幕左边界
        if (rect.x > 0) {
            // A positive x leaves a gap on the left, so the rect moves left to x 0.
            changeX = -rect.x;
        }
        // 超出屏幕右边界
        if (rect.x + rect.width < originWidth) {
            // A right edge short of the screen width moves the rect right until the edges meet.
            changeX = originWidth - (rect.x + rect.width);
        }
        // 超过上边界
        if (rect.y > 0) {
            // A positive y leaves a gap at the top, so the rect moves up to y 0.
            changeY = -rect.y;
        }
        // 超过下边界
        if (rect.y + rect.height < originHeight) {
            // A bottom edge above the screen height moves the rect down until the edges meet.
            changeY = originHeight - (rect.y + rect.height);
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "LocationCheck success [x]" + (rect.x + changeX) + "[y]" + (rect.y + changeY) +  "[width]" + rect.width + "[height]" + rect.height);
        return new PERect(rect.x + changeX, rect.y + changeY, rect.width, rect.height);
    }

    /**
     * Builds the starting zoom state from the view's current position and size. It fails when
     * there is no view yet or the view has not been laid out, leaving width or height at 0 or
     * less.
     */
    private synchronized HCPPicture initLocation() {
        if (view == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "initLocation failed! view is not init!");
            return null;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "begin initLocation");

        int width = view.getWidth();
        int height = view.getHeight();

        if (width <= 0 || height <= 0) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getInitLocation failed! [width]" + width + " [height]" + height);
            return null;
        }
        // The original size is captured only here, so every later multiple and bounds check refers
        // to the size the view had when zoom state was first requested.
        originWidth = width;
        originHeight = height;

        CallerLogger.debug(STR_CALL_LOG_TAG, "initLocation success! [x]" + view.getX() + "[y]" + view.getY()
                + "[width]" + width + "[height]" + height);

        // The multiple starts at 1.0, meaning no zoom.
        return new HCPPicture((int)view.getX(), (int)view.getY(), width, height, 1.0f);
    }

    /**
     * Stores a rect reported by a surface or layout change as the new zoom state, but only if it
     * still covers the screen.
     */
    private synchronized boolean updateCurrentLocation(PERect rect) {
        if (view == null || null == getCurrentPictureInfo() || null == rect) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getCurrentLocation failed! view is null or getInfo failed");
            return false;
        }

        // 当前屏幕坐标
        int x = rect.x;
        int y = rect.y;
        int w = rect.width;
        int h = rect.height;

        // The multiple follows from width alone. For example, a width of 1500 over an original
        // width of 1000 gives 1.5.
        float multiple = (float)w / originWidth;

        // 修改后的大小仍大于原始尺寸才更新，锁定屏幕显示区域
        if (w >= originWidth
                && h >= originHeight
                && x <= 0
                && y <= 0) {
            // A rect that is smaller than the screen or offset past the top-left is dropped
            // silently, which locks the display area.
            pictureInfo.setWidth(w);
            pictureInfo.setHeight(h);
            pictureInfo.setX(x);
            pictureInfo.setY(y);
            pictureInfo.setMultiple(multiple);
            CallerLogger.debug(STR_CALL_LOG_TAG, "updateCurrentLocation success! [x]" + x + "[y]" + y + "[width]" + w + "[height]" + h + " [multiple]" + multiple );
        }

        // Returns true whenever the inputs were usable, even if the rect was not stored.
        return true;
    }

    /**
     * Applies a zoom or pan rect. Under isStb it goes to the player as a property, otherwise it
     * becomes the view's size and top-left margins. In the second case the view's layout params
     * must be MarginLayoutParams, or the cast throws.
     */
    private synchronized boolean doViewChange(PERect rect) {
        if (null == rect || view == null || player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "doViewChange failed! rect or view is null.");
            return false;
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "doViewChange [isStb]" + isStb + " [width]" + rect.width + " [height]" + rect.height);

        if (isStb) {
            // The whole rect, including its isZoom flag, is handed to the player.
            player.setPlayerProperty(PlayerParamKey.SET_STB_ZOOM, rect);
        } else {
            // The view is resized and offset inside its parent, so the enlarged picture extends
            // past the screen edges through negative margins.
            ViewGroup.LayoutParams lp = view.getLayoutParams() ;
            lp.width = rect.width;
            lp.height = rect.height;
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mParams.topMargin = rect.y;
            mParams.leftMargin = rect.x;
            view.requestLayout();
        }
        return true;
    }

    /**
     * Runs on the main thread for every posted event and turns it into a caller listener call, or
     * into auto start or loop restart. Events that arrive after the player is released are
     * dropped, except destroy.
     */
    private synchronized void dealMessage(Message msg) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "dealMsg type:" + msg.what);
        if (msg.what == MSG_DESTROY) {
            // Discards every callback and message still queued, so no listener fires after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            return;
        } else if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "dealMessage powerPlayer is null");
            return;
        }

        switch (msg.what) {
            case MSG_PREP_OK:
                if (preparedListener != null) {
                    preparedListener.onPrepared(this);
                 }
                // Auto start happens after the prepared listener returns, so that listener can
                // still change settings before playback begins.
                if (config.getAutoStart()) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "into auto play");
                    player.resumeStart();
                }
                break;
            case MSG_END_OK:
                CallerLogger.debug(STR_CALL_LOG_TAG, "onCompletion");
                // Looping restarts playback without telling the completion listener.
                if (loopEnabled) {
                    player.stopAndRestart();
                    CallerLogger.debug(STR_CALL_LOG_TAG, "into loop player");
                } else {
                    if (completionListener != null) {
                        completionListener.onCompletion(this);
                    }
                }
                break;
            case MSG_BUFFER_UPDATE:
                if (bufferingUpdateListener != null) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "onBufferingUpdate tosend:" + msg.arg1);
                    bufferingUpdateListener.onBufferingUpdate(this, msg.arg1);
                }
                break;
            case MSG_VIDEO_SIZECHANGED:
                if (videoSizeChangedListener != null) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "onVideoSizeChanged:" + msg.arg1 + " : " + msg.arg2);
                    videoSizeChangedListener.onVideoSizeChanged(this, msg.arg1, msg.arg2);
                }
                break;
            case MSG_ERROR:
                // The listener receives the player's last error code. what and extra from
                // onError are only logged.
                if (errorListener != null) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "onError:" + player.getLastError() + " " + msg.arg1 + " " + msg.arg2);
                    errorListener.onError(this, (int) player.getLastError(), "");
                }
                break;
            case MSG_INFO:
                if (infoListener != null) {
                    infoListener.onInfo(this, msg.arg1, msg.obj);
                }
                break;
            case MSG_UPDATE_SUBTITLE_EVENT:
                if (subtitleListener != null) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "onUpdateSubtitle tosend:" + msg.arg1);
                    HCPSubtitle subtitle = (HCPSubtitle)msg.obj;
                    subtitleListener.onUpdateSubtitle(this, subtitle, msg.arg1);
                }
                break;
            case MSG_REPORT_BULLET_TIME_MP4_RESULT:
                if (bulletTimeMp4Listener != null) {
                    CallerLogger.debug(STR_CALL_LOG_TAG, "onBulletTimeMp4 report:" + msg.arg1);
                    // Reverses the mapping in onBulletTimeMp4Result: code 0 means success and
                    // anything else means failure.
                    boolean isSuccess = (msg.arg1 == 0);
                    bulletTimeMp4Listener.onBulletTimeMp4Result(this, isSuccess);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the main-thread handler and the wrapped player. It returns -1 if the factory yields
     * no player, and 0 otherwise. Every setter that needs the player does nothing until this
     * succeeds.
     */
    public int initPlayer(final Context context) {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_initPlayer");
        // API level 19 turns on the isStb behaviour for zoom and display. A TextureView set later
        // turns it off again.
        if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.KITKAT){
            isStb = true;
        }
        // The handler is created before the player, so callbacks raised during creation or
        // registration already have a queue to go to.
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                dealMessage(msg);
            }
        };

        player = PowerPlayerFactory.createPlayer(context);
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "create player failed");
            return -1;
        }
        // Auto start and loop run on these two notices, whatever listeners the caller sets.
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);

        return 0;
    }

    /**
     * Stores the config and pushes each of its settings to the player as a property. Nothing
     * happens if the player does not exist yet, so it must be called after initPlayer.
     */
    @Override
    public synchronized void setConfig(final HCPConfig config) {
        if (config == null || player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "setConfig fail, config:" + config + " mplayer" + player);
            return;
        }

        this.config = config;

        // Set hardware decoding
        player.setHardwareDecoderEnable(this.config.getHardwareDecoder());

        // The bookmark is narrowed to int before it is sent as the history play point.
        player.setPlayerProperty(PlayerParamKey.HISTORY_PLAY_POINT, (int) this.config.getBookmark());

        // Maps a camera id in 1..256 to 0..255, and anything else to 0. For example, 1 becomes 0,
        // 256 becomes 255, and 0 or 300 become 0.
        int mainCameraId = this.config.getMainCameraId();
        if (mainCameraId > 0 && mainCameraId <= 256) {
            mainCameraId = mainCameraId - 1;
        } else {
            mainCameraId = 0;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "[MAINCAMERAID] " + mainCameraId);
        player.setPlayerProperty(PlayerParamKey.SET_MAIN_CAMERA_ID, mainCameraId);

        CallerLogger.debug(STR_CALL_LOG_TAG, "[setProgressiveScan] " + this.config.getProgressiveScanFlag());
        // Progressive scan is only ever switched on here. A false flag sends nothing.
        if (this.config.getProgressiveScanFlag()) {
            player.setPlayerProperty(PlayerParamKey.SET_STB_PROGRESSIVE_SCAN, 1);
        }

        int tileDownloadModel = this.config.getTileDownloadModel();
        CallerLogger.debug(STR_CALL_LOG_TAG, "[TileDownloadModel] " + tileDownloadModel);
        player.setTileDownloadModel(tileDownloadModel);

        // timeShiftBufferDepth
        if (this.config.getTimeShiftBufferDepth() != 0) {
            // A depth of 0 leaves the time shift length unset.
            player.setPlayerProperty(PlayerParamKey.TSTV_LENGTH, this.config.getTimeShiftBufferDepth());
        }

        // advance play time
        int advtime = this.config.getAdvanceTime();
        // VIDEO_TYPE is 1 for live, 2 for TSTV, 4 for CUTV and 0 for anything else. Advance time
        // is sent only for live and TSTV.
        if (this.config.getMediaType() == HCPMediaType.MEDIA_TYPE_LIVE) {
            player.setPlayerProperty(PlayerParamKey.VIDEO_TYPE, 1);
            CallerLogger.debug(STR_CALL_LOG_TAG, "[setConfig] LIVE TV advance time:" + advtime);
            player.setAdvanceTime(advtime);
        } else if  (this.config.getMediaType() == HCPMediaType.MEDIA_TYPE_TSTV) {
            player.setPlayerProperty(PlayerParamKey.VIDEO_TYPE, 2);
            CallerLogger.debug(STR_CALL_LOG_TAG, "[setConfig] LIVE TSTV advance time:" + advtime);
            player.setAdvanceTime(advtime);
        } else if  (this.config.getMediaType() == HCPMediaType.MEDIA_TYPE_CUTV) {
            player.setPlayerProperty(PlayerParamKey.VIDEO_TYPE, 4);
        } else { // VOD
            player.setPlayerProperty(PlayerParamKey.VIDEO_TYPE, 0);
        }

        // The panoramic flag is sent as 1 or 0. setCameraRotationTrack and setRotationDirection
        // read it again from the stored config.
        int panoramic = this.config.getPanoramic()?1:0;
        CallerLogger.debug(STR_CALL_LOG_TAG, "[setPanoramic] " + this.config.getPanoramic());
        player.setPlayerProperty(PlayerParamKey.CAMERA_PANORAMIC, panoramic);
    }

    /**
     * Records the view, hands its surface to the player, and outside isStb watches its layout so
     * zoom state follows layout changes.
     */
    @Override
    public void setDisplay(View view) {
        this.view = view;
        // A TextureView always takes the normal layout-based zoom path.
        if (view instanceof TextureView) {
            isStb = false;
        }
        setDisplayForPlayer(view);
        // Under isStb the view layout is never changed by zoom, so there is no layout listener to
        // keep in step.
        if (isStb) {
            return;
        }
        // resize change listener
        if (this.view != null) {
            // The listener is created once and then moved between views.
            if (layoutChangeListener == null) {
                layoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "onLayoutChange [left]" + left + " [top]" + top + " [right]" + right + " [bottom]" + bottom);
                        // The listener can still be attached to an earlier view, because removal
                        // below acts on the new view, so events from any other view are ignored.
                        if (PlayerAdapter.this.view.equals(v)) {
                            if (pictureInfo != null) {
                                CallerLogger.debug(STR_CALL_LOG_TAG, "doLayoutChange " );
                                updateCurrentLocation(new PERect(left, top, right - left, bottom - top));
                            }
                        }
                    }
                };
            } else {
                // Removing before adding stops the same view from holding the listener twice when
                // setDisplay is called again with it.
                this.view.removeOnLayoutChangeListener(layoutChangeListener);
            }
            this.view.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    public void setBulletTimeDisplay(View view) {

    }

    @Override
    public synchronized boolean isPlaying() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "isPlaying powerPlayer is null");
            return false;
        }

        return player.isPlaying();
    }

    /**
     * Reads the player's buffer length property and narrows it to int. Returns 0 when there is no
     * player.
     */
    @Override
    public synchronized int getBufferedLength() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getBufferedLength powerPlayer is null");
            return 0;
        }

        return (int) player.getProperty(ExtraKey.BUFFER_LENTH);
    }

    /**
     * Returns the flag last set through setMute, without asking the player.
     */
    @Override
    public synchronized boolean isMute() {
        return muted;
    }

    @Override
    public synchronized long getDuration() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getDuration powerPlayer is null");
            return 0;
        }

        return player.getDuration();
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getCurrentPosition powerPlayer is null");
            return 0;
        }

        return player.getPlayPosition();
    }

    /**
     * Sets the data source, re-attaches whichever display was given, then prepares. The display
     * has to be re-attached after setDataSource and before prepare for the surface to apply to the
     * new source.
     */
    @Override
    public synchronized void prepareForUrl(String url) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "prepareForUrl url:" + url);
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "prepareForUrl powerPlayer is null");
            return;
        }

        // Crash handlers are opened here and in start, and closed in stop, only under the
        // OPEN_IN_PLAYING crash policy.
        if(HCPGlobalConfig.CrashPolicy.OPEN_IN_PLAYING.equals(DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY))) {
            DmpBase.openCrashHandlers();
        }

        player.setDataSource(url);

        // A view takes priority over a VR surface. The stored VR surface is cleared after use, so
        // it is applied to this prepare only.
        if (view != null) {
            setDisplayForPlayer(view);
        } else if (vrSurface != null) {
            setVrDisplay(vrSurface, vrFovSurface);
            vrSurface = null;
        }

        player.prepare();
    }

    /**
     * Bullet time freezes main playback by pausing the player, and stopBulletTime resumes it.
     */
    @Override
    public void startBulletTime() {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_FREEVIEW_startBullettime_begin start bulletTime");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "start powerPlayer is null");
            return;
        }

        player.pausePlayer();
    }

    @Override
    public void stopBulletTime() {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_FREEVIEW_stopBullettime_begin stop bulletTime");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "stop powerPlayer is null");
            return;
        }

        player.resumeStart();
    }

    /**
     * Returns 0 when there is no player.
     */
    @Override
    public int getCurrentCameraID() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getCurrentCameraID powerPlayer is null");
            return 0;
        }

        return player.getCurrentCameraId();
    }

    /**
     * Starts or resumes through resumeStart, the same call used for auto start and for
     * stopBulletTime.
     */
    @Override
    public synchronized void start() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "start");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "start powerPlayer is null");
            return;
        }

        if(HCPGlobalConfig.CrashPolicy.OPEN_IN_PLAYING.equals(DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY))) {
            DmpBase.openCrashHandlers();
        }

        player.resumeStart();
    }

    @Override
    public synchronized void pause() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "pause");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "pause powerPlayer is null");
            return;
        }

        player.pausePlayer();
    }

    /**
     * suspend and resume use the same player calls as surface destruction and restoration.
     */
    @Override
    public synchronized void suspend() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "suspend");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "suspend powerPlayer is null");
            return;
        }

        player.suspendPlayer();
    }

    @Override
    public synchronized void resume() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "resume");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "resume powerPlayer is null");
            return;
        }

        player.resumePlayer(-1);
    }

    /**
     * Negative positions are ignored. Positions above Integer.MAX_VALUE are clamped because the
     * player seeks by int, so 3,000,000,000 becomes 2,147,483,647.
     */
    @Override
    public synchronized void seek(long value) {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_seek:" + value);
        if (player == null || value < 0) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "seek powerPlayer is null");
            return;
        } else if (value > Integer.MAX_VALUE) {
            value = Integer.MAX_VALUE;
        }

        player.seekTo((int)value, -1);
    }

    /**
     * Closes the crash handlers opened by start or prepareForUrl under the same policy, then stops
     * the player.
     */
    @Override
    public synchronized void stop() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "stop");
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "stop powerPlayer is null");
            return;
        }

        if(HCPGlobalConfig.CrashPolicy.OPEN_IN_PLAYING.equals(DmpBase.getGlobalConfig(HCPGlobalConfig.CRASH_POLICY))) {
            DmpBase.closeCrashHandlers();
        }

        player.stopPlayer();
    }

    /**
     * Tears down in an order that keeps late events from reaching listeners. The destroy message
     * goes out first, so it clears the queue even when no player exists. The layout listener is
     * removed next, then the player is released and dropped.
     */
    @Override
    public synchronized void destroy() {
        CallerLogger.debug(STR_CALL_LOG_TAG, "destroy");
        // Clears the static media quality listener held by the base class.
        HuaweiCloudPlayer.setMediaQualityListener(null);
        // Clearing the zoom state makes any later use rebuild it from the view.
        pictureInfo = null;
        handleSendMessage(handler, MSG_DESTROY);
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "destroy powerPlayer is null");
            return;
        }

        if (view != null && layoutChangeListener != null) {
            view.removeOnLayoutChangeListener(layoutChangeListener);
        }

        player.release();
        player = null;
    }

    /**
     * Does nothing if the state is unchanged. Otherwise it sends the new mute flag together with
     * the stored volume level, so unmuting restores the previous level.
     */
    @Override
    public synchronized void setMute(boolean isMute) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setMute Failed , powerPlayer is null");
            return;
        }

        if(muted == isMute){
            return;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "setMute " + isMute);
        PEVolume pe = new PEVolume();
        pe.setMute(isMute);
        pe.setVolume(volumeLevel);
        muted = isMute;
        player.setPlayerProperty(PlayerParamKey.SET_VOLUME, pe);
    }

    @Override
    public synchronized float getVolume() {

        return volume;
    }

    /**
     * Converts the volume to the player's integer scale and sends it with the current mute flag.
     * An unchanged value, or a missing player, sends nothing and leaves the stored volume as it
     * was.
     */
    @Override
    public synchronized void setVolume(float volume) {
        if (player == null) {
            return;
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "setVolume: " + volume);
        if (this.volume == volume) {
            return;
        }

        this.volume = volume;
        PEVolume pe = new PEVolume();
        // For example, 0.5 becomes 5000 and 0.333 becomes 3330, since the cast truncates.
        volumeLevel = (int)(10000 * volume);
        pe.setVolume(volumeLevel);
        pe.setMute(muted);
        player.setPlayerProperty(PlayerParamKey.SET_VOLUME, pe);
    }

    @Override
    public synchronized void setSpeed(float speed) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setSpeed Failed , powerPlayer is null");
            return;
        }

        // The speed is widened to double because the property takes a double.
        player.setPlayerProperty(PlayerParamKey.SET_PLAY_SPEED, (double)(speed));
    }

    /**
     * Changes the zoom multiple by deltaZoom about the given point and returns the multiple now in
     * effect. It returns 1 when there is no player or zoom state, and the unchanged current
     * multiple when the new rect cannot be computed or applied.
     */
    @Override
    public synchronized float zoom(int centerX, int centerY, float deltaZoom) {
        if (player == null || null == getCurrentPictureInfo()) {
            CallerLogger.error(STR_CALL_LOG_TAG, "zoom Failed! powerPlayer is null or init info failed");
            return 1;
        }

        float currentMultiple = pictureInfo.getMultiple();
        // Further zoom in at 3 or beyond returns 3, and further zoom out at 1 or below returns 1,
        // without touching the view.
        if (deltaZoom > 0 && currentMultiple >= 3) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "zoom cancel! max multiple:" + deltaZoom + " currentMultiple: " + currentMultiple);
            return 3;
        } else if (deltaZoom < 0 && currentMultiple <= 1) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "zoom cancel! min multiple:" + deltaZoom + " currentMultiple: " + currentMultiple);
            return 1;
        }

        // A delta within 1e-6 of zero is a reset request and jumps straight to 1.0.
        float multiple = Math.abs(deltaZoom) <= 1E-6 ? 1.0f : currentMultiple + deltaZoom;

        // The target is kept within 1 to 3. For example, current 2.5 with delta 1 gives 3.5, which
        // is clamped to 3.
        multiple = Math.min(multiple, 3.0f);
        multiple = Math.max(multiple, 1.0f);

        CallerLogger.debug(STR_CALL_LOG_TAG, "zoom start: [x]" + centerX + " [y]" + centerY + " [multiple]" + multiple);
        CallerLogger.debug(STR_CALL_LOG_TAG, "before zoom screenToView is [x]" + pictureInfo.getX() + "[y]" + pictureInfo.getY() + "[width]" + pictureInfo.getWidth() + "[height]" + pictureInfo.getHeight() + "[multiple]" + pictureInfo.getMultiple());

        PERect rect = calculateCoordinate(centerX, centerY, multiple);

        if (null != rect) {
            // Marks the rect as a zoom step. move marks its rects with 0 instead.
            rect.isZoom = 1;
            if (doViewChange(rect)) {
                // The applied multiple comes from the rect actually used, which can differ from
                // the requested one after clamping, for example when the size snaps back to the
                // original.
                float zoomMultiple = (float) rect.width / originWidth;

                pictureInfo.setX(rect.x);
                pictureInfo.setY(rect.y);
                pictureInfo.setWidth(rect.width);
                pictureInfo.setHeight(rect.height);
                CallerLogger.debug(STR_CALL_LOG_TAG, "zoom success! screenToView is [x]" + pictureInfo.getX() + "[y]" + pictureInfo.getY() + "[width]" + pictureInfo.getWidth() + "[height]" + pictureInfo.getHeight());

                pictureInfo.setMultiple(zoomMultiple);
                // Under isStb the player reports the displayed rect, and the multiple is the
                // original width over that width, capped at 3. If nothing is reported, the
                // width-based multiple stays.
                if (isStb) {
                    PESTBRect stbRect = (PESTBRect) player.getProperty(ExtraKey.STB_RECT_INFO);
                    float stbMultiple = 0;
                    if (null != stbRect) {
                        stbMultiple = (float) originWidth / stbRect.width;
                        pictureInfo.setMultiple(Math.min(stbMultiple, 3.0f));
                        CallerLogger.debug(STR_CALL_LOG_TAG, "stb multiple:" + stbMultiple + " width:" + stbRect.width);
                    } else {
                        CallerLogger.debug(STR_CALL_LOG_TAG, "stb multiple null!");
                    }

                    return pictureInfo.getMultiple();
                }
                return zoomMultiple;
            }
        }
        // Reached when calculateCoordinate or doViewChange fails. The zoom state is left as it
        // was.
        return currentMultiple;
    }

    /**
     * Pans the zoomed picture by dx, dy and returns its new top-left corner. Movement past an edge
     * is clamped so the picture still covers the screen. Example: screen width 1000, x -500, width
     * 2000, dx 700 gives x 200, which checkLocation pulls back to 0.
     */
    @Override
    public synchronized int[] move(int dx, int dy) {
        if (player == null || null == getCurrentPictureInfo()) {
            CallerLogger.error(STR_CALL_LOG_TAG, "move failed! player is null or currentInfo is null.");
            return new int[]{0, 0};
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "move start: viewToScreen is [x]" + pictureInfo.getX() + " [y]" + pictureInfo.getY() + " [width]" + pictureInfo.getWidth() + "[height]" + pictureInfo.getHeight() + " [dx]" + dx + " [dy]" + dy);
        // Only the position changes. Width and height stay as they are.
        PERect rect = checkLocation(new PERect(pictureInfo.getX() + dx,
                pictureInfo.getY() + dy,
                pictureInfo.getWidth(),
                pictureInfo.getHeight()));

        if (null != rect) {
            rect.isZoom = 0;
            if (doViewChange(rect)) {
                pictureInfo.setX(rect.x);
                pictureInfo.setY(rect.y);
                CallerLogger.debug(STR_CALL_LOG_TAG, "move success! viewToScreen is [x]" + rect.x + "[y]" + rect.y + "[width]" + rect.width  + "[height]" + rect.height);
            }
        }

        // On failure this returns the unchanged position, and {0, 0} when there is no zoom state
        // at all.
        return new int[] {pictureInfo.getX(), pictureInfo.getY()};
    }

    /**
     * Returns the zoom state, building it on first use from the view's current layout. It returns
     * null while there is no view or player, or while the view has no size yet.
     */
    @Override
    public synchronized HCPPicture getCurrentPictureInfo() {
        if (view == null || player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getCurrentPictureInfo failed! player is not init!");
            return null;
        }

        if (pictureInfo == null) {
            pictureInfo = initLocation();
        }

        if (pictureInfo == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getCurrentPictureInfo failed! init failed!");
            return null;
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "getCurrentPictureInfo success. [x]" + pictureInfo.getX() + " [y]" + pictureInfo.getY() + " [width]" + pictureInfo.getWidth() + " [height]" + pictureInfo.getHeight() + " [multiple]" + pictureInfo.getMultiple());
        return pictureInfo;
    }

    /**
     * Only the two listed modes are mapped, to 0 and 1. Any other mode sends nothing.
     */
    @Override
    public synchronized void setScalingMode(HCPScalingMode mode) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setScalingMode Failed , powerPlayer is null");
            return;
        }

        if (mode == HCPScalingMode.SCALING_MODE_KEEP_ASPECT) {
            player.setPlayerProperty(PlayerParamKey.SCALE_MODE, 0);
        } else if (mode == HCPScalingMode.SCALING_MODE_STRETCH_FILL) {
            player.setPlayerProperty(PlayerParamKey.SCALE_MODE, 1);
        }
    }

    /**
     * Called directly, not through the handler, so the listener runs on whichever thread the
     * player reports from.
     */
    @Override
    public void onCameraChanged(int cameraId) {
        if (cameraChangedListener != null) {
            cameraChangedListener.onCameraChanged(cameraId);
        }
    }

    /**
     * Builds track records from the player's track names. An empty array, never null, is returned
     * when there is no player or no track list.
     */
    @Override
    public synchronized HCPAudioTrackInfo[] getAllAudioTrackInfo() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getAllAudioTrackInfo Failed , powerPlayer is null");
            return new AudioTrackInfo[]{};
        }

        String[] audioTracks = (String[]) player.getProperty(ExtraKey.AUDIO_TRACK_INFO);

        if (audioTracks == null) {
            return new AudioTrackInfo[]{};
        }

        AudioTrackInfo[] infos = new AudioTrackInfo[audioTracks.length];

        int index = 0;
        // Ids are assigned by position starting at 200. For example, two tracks get 200 and 201,
        // so an id is only meaningful while the player reports the same list in the same order.
        // Name and language both hold the reported string.
        int trackId = 200;
        for (String currentTrack : audioTracks) {
            infos[index] = new AudioTrackInfo();

            infos[index].trackId = trackId++;
            infos[index].name = currentTrack;
            infos[index].language = currentTrack;
            ++index;
        }

        return infos;
    }

    /**
     * Rebuilds the list to map the id back to a track name, then switches by name. An unknown id
     * does nothing.
     */
    @Override
    public synchronized void setAudioTrack(int trackId) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setAudioTrack powerPlayer is null");
            return;
        }
        HCPAudioTrackInfo[] infos = getAllAudioTrackInfo();
        if (infos == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setAudioTrack audio track is empty");
            return;
        }
        for (HCPAudioTrackInfo current : infos) {
            if (current != null && current.getTrackId() == trackId) {
                player.setPlayerProperty(PlayerParamKey.SWITCH_AUDIO_TRACK, current.getName());
                return;
            }
        }
    }

    /**
     * Matches the player's current audio name against the rebuilt list. It returns a blank record
     * with id -1 and empty strings when there is no current name or no match.
     */
    @Override
    public synchronized HCPAudioTrackInfo getCurrentAudioTrackInfo() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getCurrentAudioTrackInfo Failed , powerPlayer is null");
            return null;
        }
        String currentAudio = (String) player.getProperty(ExtraKey.PRESENT_AUDIO);

        HCPAudioTrackInfo[] audios = getAllAudioTrackInfo();
        if (audios == null || currentAudio == null) {
            return new AudioTrackInfo();
        }
        for (HCPAudioTrackInfo current : audios) {
            if (currentAudio.equals(current.getName())) {
                return current;
            }
        }
        return new AudioTrackInfo();
    }

    /**
     * Builds one record per reported bitrate, or returns null when there is no player or no
     * bitrate.
     */
    @Override
    public synchronized HCPVideoTrackInfo[] getAllVideoTrackInfo(int videoType) {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "[getAllVideoTrackInfo] powerPlayer is null");
            return null;
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "[getAllVideoTrackInfo] videoType = " + videoType);
        ExtraKey keyAllRates = ExtraKey.MEDIA_BITRATES;
        // Type 1 reads the rotation bitrates, and any other type reads the main media bitrates.
        if (videoType == 1) {
            keyAllRates = ExtraKey.MEDIA_ROTATION_BITRATES;
        }

        int[] allRates = (int[])player.getProperty(keyAllRates);
        VideoTrackInfo[] infos = null;
        if (allRates != null && allRates.length > 0) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "[getAllVideoTrackInfo] bitrates length" + allRates.length);
            infos = new VideoTrackInfo[allRates.length];
            int i = 0;
            // Ids are assigned by position starting at 100, with the same order dependency as the
            // audio ids.
            int trackId = 100;
            for (int current : allRates) {
                infos[i] = new VideoTrackInfo();

                infos[i].trackId = trackId++;
                infos[i].bitrate = current;
                ++i;
            }
        }
        return infos;
    }

    /**
     * Finds the record whose bitrate equals the bitrate now playing, taking the first if several
     * match. It returns a blank record with id -1 and bitrate 0 when there is no list or no match.
     */
    @Override
    public synchronized HCPVideoTrackInfo getCurrentVideoTrackInfo(int videoType) {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "[getCurrentVideoTrackInfo] powerPlayer is null");
            return null;
        }

        HCPVideoTrackInfo[] allInfos = getAllVideoTrackInfo(videoType);
        if (null == allInfos) {
            CallerLogger.error(STR_CALL_LOG_TAG, "[getCurrentVideoTrackInfo] no video track available. videoType = " + videoType);
            return new VideoTrackInfo();
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "[getCurrentVideoTrackInfo] videoType = " + videoType);
        ExtraKey playRateKey = ExtraKey.PLAY_BITRATE;
        if (videoType == 1) {
            playRateKey = ExtraKey.ROTATION_BITRATE;
        }

        // Type 1 reads the rotation bitrate, and any other type reads the play bitrate.
        int currentBitrate = (int)player.getProperty(playRateKey);
        CallerLogger.debug(STR_CALL_LOG_TAG, "[getCurrentVideoTrackInfo] playRate = " + currentBitrate);

        for (HCPVideoTrackInfo videoTrackInfo : allInfos) {
            if (videoTrackInfo.getBitrate() == currentBitrate) {
                return videoTrackInfo;
            }
        }

        return new VideoTrackInfo();
    }

    /**
     * Maps the id back to a bitrate through the rebuilt list and switches to it. An unknown id or
     * an empty list does nothing.
     */
    @Override
    public synchronized void setVideoTrack(int videoType, int trackId) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "[setVideoTrack] begin, videoType =" + videoType + ", trackId =" + trackId);
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "[setVideoTrack] powerPlayer is null");
            return;
        }

        HCPVideoTrackInfo[] infos = getAllVideoTrackInfo(videoType);
        if (null == infos) {
            CallerLogger.error(STR_CALL_LOG_TAG, "[setVideoTrack] no video track available. videoType = " + videoType);
            return;
        }

        for (HCPVideoTrackInfo trackInfo : infos) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "[setVideoTrack] trackInfo.getTrackId() =" + trackInfo.getTrackId() + ", videoType =" + videoType + ", bitrate =" + trackInfo.getBitrate());
            if (trackInfo.getTrackId() == trackId) {
                if (videoType == 1) {
                    player.setPlayerProperty(PlayerParamKey.SWITCH_ROTATION_BITRATE, trackInfo.getBitrate());
                } else {
                    // For the main stream, the config chooses between a smooth bandwidth switch
                    // and an immediately designated bitrate.
                    if (config.getSmoothSwitchVideoTrack()) {
                        player.setPlayerProperty(PlayerParamKey.SWITCH_BANDWIDTH_SMOOTH, trackInfo.getBitrate());
                    } else {
                        player.setPlayerProperty(PlayerParamKey.DESIGNATED_BITRATE, trackInfo.getBitrate());
                    }

                }
                return;
            }
        }
    }

    /**
     * Builds one record per reported subtitle name, with ids from 300 by position. It returns null
     * when there is no player or no list.
     */
    @Override
    public synchronized HCPSubtitleTrackInfo[] getAllSubtitleTrackInfo() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getAllSubtitleTrackInfo powerPlayer is null");
            return null;
        }

        String[] tracks = (String[]) player.getProperty(ExtraKey.SUBTITLES_TRACK_INFO);
        if (tracks == null) {
            return null;
        }
        SubtitleTrackInfo[] infos = new SubtitleTrackInfo[tracks.length];

        int index = 0;
        int trackId = 300;
        for (String current : tracks) {
            infos[index] = new SubtitleTrackInfo();

            infos[index].trackId = trackId++;
            infos[index].name = current;
            infos[index].language = current;
            ++index;
        }

        return infos;
    }

    /**
     * Matches the player's current subtitle name, treating a null name as equal only to a null
     * name. It returns a blank record when there is no list or no match.
     */
    @Override
    public synchronized HCPSubtitleTrackInfo getCurrentSubtitleTrackInfo() {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getCurrentSubtitleTrackInfo powerPlayer is null");
            return null;
        }

        HCPSubtitleTrackInfo[] infos = getAllSubtitleTrackInfo();
        if (null == infos) {
            return new SubtitleTrackInfo();
        }

        String currentSubtitle = (String)player.getProperty(ExtraKey.PRESENT_SUBTITLE);
        for (HCPSubtitleTrackInfo current : infos) {
            if (currentSubtitle == null ? current.getName() == null : currentSubtitle.equals(current.getName())) {
                return current;
            }
        }

        return new SubtitleTrackInfo();
    }

    /**
     * Maps the id back to a subtitle name and switches by name. An unknown id does nothing.
     */
    @Override
    public synchronized void setSubtitleTrack(int trackId) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setSubtitleTrack powerPlayer is null");
            return;
        }
        HCPSubtitleTrackInfo[] infos = getAllSubtitleTrackInfo();
        if (infos == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setSubtitleTrack subtilte track is empty");
            return;
        }
        for (HCPSubtitleTrackInfo current : infos) {
            if (current.getTrackId() == trackId) {
                player.setPlayerProperty(PlayerParamKey.SWITCH_SUBTITLES_TRACK, current.getName());
                return;
            }
        }
    }

    @Override
    public synchronized long getTotalDownloadByteNum() {
        if (player == null) {
            return 0;
        }

        return player.getTotalDownloadByteNum();
    }

    /**
     * Read only when the next completion is handled, so it can be set at any time, even before
     * initPlayer.
     */
    @Override
    public void setLoop(boolean enable) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "setloop:" + enable);
        this.loopEnabled = enable;
    }

    /**
     * Each listener setter follows one pattern. The caller's listener is stored and the adapter
     * registers itself with the player, so the event goes through the handler to the main thread.
     * If the player does not exist yet, the listener is dropped, not kept.
     */
    @Override
    public synchronized void setOnPreparedListener(final HuaweiCloudPlayer.OnPreparedListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnPreparedListener powerPlayer is null");
            return;
        }

        this.preparedListener = listener;
        player.setOnPreparedListener(this);
    }

    @Override
    public synchronized void setOnCompletionListener(final HuaweiCloudPlayer.OnCompletionListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnCompletionListener powerPlayer is null");
            return;
        }

        this.completionListener = listener;

        player.setOnCompletionListener(this);
    }

    @Override
    public synchronized void setOnBufferingUpdateListener(final HuaweiCloudPlayer.OnBufferingUpdateListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnBufferingUpdateListener powerPlayer is null");
            return;
        }

        this.bufferingUpdateListener = listener;
        player.setOnBufferingUpdateListener(this);
    }

    @Override
    public synchronized void setOnVideoSizeChangedListener(final HuaweiCloudPlayer.OnVideoSizeChangedListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnVideoSizeChangedListener powerPlayer is null");
            return;
        }

        videoSizeChangedListener = listener;
        player.setOnVideoSizeChangedListener(this);
    }

    @Override
    public synchronized void setOnErrorListener(final HuaweiCloudPlayer.OnErrorListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnErrorListener powerPlayer is null");
            return;
        }

        errorListener = listener;
        player.setOnErrorListener(this);
    }

    @Override
    public synchronized void setOnUpdateSubtitleListener(final HuaweiCloudPlayer.OnUpdateSubtitleListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnErrorListener powerPlayer is null");
            return;
        }

        subtitleListener = listener;
        player.setOnUpdateSubtitleListener(this);
    }

    @Override
    public synchronized void setOnBulletTimeMp4ResultListener(HuaweiCloudPlayer.OnBulletTimeMp4ResultListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnInfoListener powerPlayer is null");
            return;
        }

        bulletTimeMp4Listener = listener;
        player.setOnBulletTimeMp4ResultListener(this);
    }

    @Override
    public synchronized void setOnInfoListener(final HuaweiCloudPlayer.OnInfoListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnInfoListener powerPlayer is null");
            return;
        }

        infoListener = listener;
        player.setOnInfoListener(this);
    }

    @Override
    public synchronized void setOnCameraChangedListener(HuaweiCloudPlayer.OnCameraChangedListener listener) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOnCameraChangedListener powerPlayer is null");
            return;
        }

        cameraChangedListener = listener;
        player.setOnCameraChangedListener(this);
    }

    /**
     * The surfaces are stored first, even without a player, so prepareForUrl can attach them again
     * after setting the data source. With a player present, the main surface is applied at once,
     * and the field-of-view surface too when one is given.
     */
    @Override
    public synchronized void setVrDisplay(Surface surface, Surface fovSurface) {
        vrSurface = surface;
        vrFovSurface = fovSurface;

        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setVrDisplay powerPlayer is null");
            return;
        }

        // A fixed frame is passed instead of the surface's real size.
        Rect rect = new Rect(0, 0, 1000, 800);

        player.setSurfaceSize(surface, rect);
        if (fovSurface != null) {
            player.setPlayerProperty(PlayerParamKey.SET_FOV_WINDOW, fovSurface);
        }
    }

    /**
     * Sends a new viewing direction unless it differs from the last one sent by less than 0.5 in
     * both angles and less than 200 ms have passed. Example: last sent at 1000 ms, call at 1100 ms
     * with changes 0.2 and 0.1 is skipped, and the same call at 1250 ms is sent.
     */
    @Override
    public synchronized void setOrientation(double phi, double theta) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOrientation powerPlayer is null");
            return;
        }

        CallerLogger.debug(STR_CALL_LOG_TAG, "setOrientation:" + phi + "" + theta);

        double degThreshold = 0.5;

        // dont want to update orientation too quickly
        double lonDiff = Math.abs(orientation.getLongitude() - phi);
        double latDiff = Math.abs(orientation.getLatitude() - theta);
        long currTime = System.currentTimeMillis();
        long orientationIntervalThreshold = 200;
        if ((lonDiff < degThreshold)
                && (latDiff < degThreshold)
                && (currTime - lastOrientationTime < orientationIntervalThreshold)) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setOrientation: not need to change");
            return;
        }
        // Time and angles are recorded only for updates that are actually sent, so small skipped
        // moves add up against the last sent direction.
        lastOrientationTime = currTime;

        orientation.setLatitude(theta);
        orientation.setLongitude(phi);
        player.setPlayerProperty(PlayerParamKey.SET_LONGI_LATI_RAD, orientation);
    }

    /**
     * Returns 0 when there is no player. Otherwise the player's tile render mask for the given
     * start timestamp is passed through.
     */
    @Override
    public synchronized long getVrFovMask(long timestampStart) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getVrFovMask Failed , powerPlayer is null");
            return 0;
        }

        return player.getTileRenderMask(timestampStart);
    }

    /**
     * Returns null when there is no player. Otherwise the player's tile render array for the given
     * start timestamp is passed through.
     */
    @Override
    public synchronized byte[] getVrFovTileArray(long timeStampStart) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "getVrFovTileArray mPlayer is null");
            return null;
        }

        return player.getTileRenderArray(timeStampStart);
    }

    @Override
    public synchronized void setCurrentFovQuality(int quality) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setCurrentFovQuality powerPlayer is null");
            return;
        }

        player.setFovQuality(quality);
    }

    /**
     * The fps string is passed to the player unchanged.
     */
    @Override
    public void setRenderFPS(String fps) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setRenderFPS powerPlayer is null");
            return;
        }

        player.reportRenderFps(fps);
    }

    /**
     * Reports the start of preparing to the caller as a buffering update of 0 percent.
     */
    @Override
    public void onPreparing(Player mp) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onPreparing");
        handleSendMessage(handler, MSG_BUFFER_UPDATE, 0);
    }

    /**
     * Width and height travel as arg1 and arg2 to the size listener.
     */
    @Override
    public void onVideoSizeChanged(Player player, int width, int height) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onVideoSizeChanged: w " + width  + " h" + height);
        handleSendMessage(handler, MSG_VIDEO_SIZECHANGED, width, height);
    }

    /**
     * Seek start and completion are only logged, never forwarded to a caller listener.
     */
    @Override
    public void onSeekComplete(Player player) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onSeekComplete");
    }

    @Override
    public void onSeekStart(Player player) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onSeekStart");
    }

    /**
     * Forwards what and the payload. extra is only logged, and returning false leaves the event
     * for other handling.
     */
    @Override
    public boolean onInfo(Player player, int what, int extra, Object obj) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onInfo what:" + what + " extra:" + extra);
        handleSendMessage(handler, MSG_INFO, what, obj);
        return false;
    }

    /**
     * what and extra are queued, but dealMessage reports the player's last error code instead.
     */
    @Override
    public boolean onError(Player player, int what, int extra, Object obj) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onError what:" + what + " extra:" + extra);
        handleSendMessage(handler, MSG_ERROR, what, extra);
        return false;
    }

    @Override
    public void onBufferingUpdate(Player player, int percent) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onBufferingUpdate percent:" + percent);
        handleSendMessage(handler, MSG_BUFFER_UPDATE, percent);
    }

    @Override
    public void onStartPlaying(Player player) {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_onStartPlaying");
    }

    /**
     * Queued rather than handled here, so the loop restart and the completion listener run on the
     * main thread.
     */
    @Override
    public void onCompletion(Player player) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onCompletion");
        handleSendMessage(handler, MSG_END_OK);
    }

    /**
     * Queued so the prepared listener and auto start run on the main thread in that order.
     */
    @Override
    public void onPrepared(Player player) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onPrepared");
        handleSendMessage(handler, MSG_PREP_OK);
    }

    /**
     * Converts the result to an int code, 0 for success and -1 for failure, so it fits in arg1.
     */
    @Override
    public void onBulletTimeMp4Result(Player player, boolean result) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onPrepared");
        int resultCode = result?0:-1;
        handleSendMessage(handler, MSG_REPORT_BULLET_TIME_MP4_RESULT, resultCode);
    }

    /**
     * Helpers for subclasses that pass through to the player and do nothing or return null when it
     * is missing.
     */
    protected void setPlayerParam(PlayerParamKey key, Object value) {
        if (player != null) {
            player.setPlayerProperty(key, value);
        }
    }

    protected Object getPlayerParam(ExtraKey key) {
        if (player != null) {
            return player.getProperty(key);
        }
        return null;
    }

    /**
     * Returns -1 when there is no player. getMediaType and getSegmentDuration below return 0 in
     * that case.
     */
    protected int getPlayerState() {
        return player != null ? player.getPlayerState() : -1;
    }

    protected void requestPlay() {
        if (player != null) {
            player.requestPlay();
        }
    }

    protected int getMediaType() {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getMediaType(), powerPlayer is null");
            return 0;
        }
        return player.getMediaType();
    }

    protected int getSegmentDuration() {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "getSegDuration(), powerPlayer is null");
            return 0;
        }
        return player.getMediaSegmentDuration();
    }

    /**
     * Queues the subtitle with its index for the main thread. Returning true reports the update as
     * handled.
     */
    @Override
    public boolean onUpdateSubtitle(Player player, int index, HCPSubtitle subtitle) {
        CallerLogger.debug(STR_CALL_LOG_TAG, "onUpdateSubtitle index:" + subtitle.index + " isShow=" + subtitle.isShow+ " str:" + subtitle.subtitle);
        handleSendMessage(handler, MSG_UPDATE_SUBTITLE_EVENT, index, subtitle);
        return true;
    }

    /**
     * Passes the rotation track along with the panoramic flag from the stored config as 1 or 0.
     */
    @Override
    public synchronized void setCameraRotationTrack(int rotationTrack) {
        if (player == null) {
            CallerLogger.debug(STR_CALL_LOG_TAG, "setRotationTrack powerPlayer is null");
            return;
        }

        int panoramic = config.getPanoramic()?1:0;
        CallerLogger.debug(STR_CALL_LOG_TAG, "setCameraRotationTrack rotation: " + rotationTrack + ", panoramic: " + panoramic);
        player.setCameraRotationTrack(rotationTrack, panoramic);
    }

    /**
     * Records a trace event with the session id and the current uptime, then starts rotating in
     * the given direction with the config's panoramic flag.
     */
    @Override
    public synchronized void setRotationDirection(int direction) {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "setRotationDirection(), powerPlayer is null");
            return;
        }
        int panoramic = config.getPanoramic()?1:0;
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_FREEVIEW_start_Rotate_begin setRotationDirection direction: " + direction + ", panoramic: " + panoramic);
        DmpBase.writeEventTrace(PlayerLogic.sessionId, 617, "" + DmpBase.getUpTime());
        player.setRotationDirection(direction, panoramic);

    }

    /**
     * Ends rotation started by setRotationDirection.
     */
    @Override
    public synchronized void stopRotating() {
        CallerLogger.info(STR_CALL_LOG_TAG, "KPI_FREEVIEW_stopRotate_begin [inpTest] stopRotating begin");
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "stopRotating(), powerPlayer is null");
            return;
        }
        player.stopRotating();
    }

    /**
     * Steps through frames in the given direction until stopPlayingFrameByFrame is called.
     */
    @Override
    public synchronized void playFrameByFrame(int direction) {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "playFrameByFrame(), powerPlayer is null");
            return;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "playFrameByFrame direction: " + direction);
        player.playFrameByFrame(direction);
    }

    @Override
    public synchronized void stopPlayingFrameByFrame() {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "playFrameByFrame(), powerPlayer is null");
            return;
        }
        player.stopPlayingFrameByFrame();
    }

    /**
     * Only starts the generation. The outcome comes back later through onBulletTimeMp4Result and
     * reaches the caller's bullet time listener on the main thread.
     */
    @Override
    public synchronized void generateBulletTimeMp4(String url) {
        if (player == null) {
            CallerLogger.error(STR_CALL_LOG_TAG, "generateBulletTimeMp4(), powerPlayer is null");
            return;
        }
        CallerLogger.debug(STR_CALL_LOG_TAG, "generateBulletTimeMp4 direction: " + url);
        player.generateBulletTimeMp4(url);
    }

    /**
     * A plain record that the enclosing class fills by writing its fields directly. The defaults
     * of -1 and empty strings form the blank record returned when no track matches.
     */
    private class AudioTrackInfo implements HCPAudioTrackInfo {
        private int trackId = -1;
        private String name = "";
        private String language = "";
        @Override
        @Deprecated
        public int getTrackId() {
            return trackId;
        }
        @Override
        public String getName() {
            return name;
        }
        @Override
        public String getLanguage() {
            return language;
        }

    }

    /**
     * A record with the bitrate taken from the player's list. The defaults of -1 and 0 form the
     * blank record returned when no bitrate matches.
     */
    private class VideoTrackInfo implements HCPVideoTrackInfo {
        private int trackId = -1;
        private int bitrate = 0;
        @Override
        public int getTrackId() {
            return trackId;
        }
        @Override
        public int getBitrate() {
            return bitrate;
        }
    }

    /**
     * A record with the name and language both set to the reported subtitle string. The defaults
     * form the blank record returned when no subtitle matches.
     */
    private class SubtitleTrackInfo implements HCPSubtitleTrackInfo {
        private int trackId = -1;
        private String name = "";
        private String language = "";
        @Override
        public int getTrackId() {
            return trackId;
        }
        @Override
        public String getName() {
            return name;
        }
        @Override
        public String getLanguage() {
            return language;
        }
    }
}
