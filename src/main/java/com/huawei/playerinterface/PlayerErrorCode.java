package com.huawei.playerinterface;

/**
 * Error types a player reports with message 100, each with the text logged for it.
 */
public enum PlayerErrorCode {
    /** The URL is invalid or cannot be opened, or the engine failed while playing. */
    MEDIA_ERROR(2, "Media Error"),
    /** A CA/DRM failure. */
    DRM_ERROR(107, "DRM Error"),
    /** The output control refuses play, or the battery reports no charge. */
    PLAY_ERROR(110, "Play Error"),
    /** The device is rooted or under a debugger. */
    DEVICE_ROOTED(111, "Device Is Rooted Or Under Debug"),
    /** The engine or the proxy could not be set up. */
    INIT_ERROR(116, "Player Init Error"),
    /** The live playlist stopped being updated. */
    PLAYLIST_NOT_UPDATE(128, "Playlist Not Update"),
    /** Buffering did not finish within 60 s. */
    BUFFERING_TIMEOUT(200, "Buffering Timeout");

    private final int code;

    private final String message;

    PlayerErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
