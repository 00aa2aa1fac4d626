/*
 * Builds DRM settings from Parcels and checks what reaches the engine, both when setDrmInfo is
 * called on a bare engine and when a player's DRM property is set. Info ids 244181210 and
 * 244163292 are read back to see the DRM type and the CA config.
 */
package com.huawei.playerinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.huawei.PEPlayerInterface.PEOttCaConfig;
import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.playerinterface.drm.DrmInfo;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrmRegistrationTest {
    private static final int DRM_TYPE = 244181210;
    private static final int CA_CONFIG = 244163292;

    /**
     * A DrmInfo as it arrives in a Parcel. Fields in read order: type, Verimatrix server, device
     * id, company, log path, PlayReady header, license data, PlayReady server, whitelist, Novel
     * server, (Novel data), Novel config, WideVine URL, header, custom data, Novel HTTP header.
     */
    private static DrmInfo drm(String... fields) {
        // Fields not passed are written as null, and one extra null value goes in before the
        // eleventh string, filling the parenthesised slot in the read order.
        Parcel parcel = Parcel.obtain();
        for (int i = 0; i < 15; i++) {
            if (i == 10) {
                parcel.writeValue(null);
            }
            parcel.writeString(i < fields.length ? fields[i] : null);
        }
        // Rewinding is needed before reading, or createFromParcel would start at the end of the
        // data.
        parcel.setDataPosition(0);
        DrmInfo info = DrmInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return info;
    }

    @Test
    public void drmSettingsReachTheEngineAndTheCaRefuses() {
        PEPlayer engine = new PEPlayer();
        assertEquals(0, drm((String) null).setDrmInfo(engine));
        // With four fields and no log path, the call returns 0 but sets no DRM type.
        assertEquals(0, drm("Verimatrix", "http://127.0.0.1/vmx", "dev", "co").setDrmInfo(engine));
        assertNull(engine.pePlayer_GetInfo(DRM_TYPE));
        // Adding the log path makes the call set type 0 but return -1.
        assertEquals(-1, drm("Verimatrix", "http://127.0.0.1/vmx", "dev", "co", "/tmp/vmx")
                .setDrmInfo(engine));
        assertEquals(0, engine.pePlayer_GetInfo(DRM_TYPE));

        PowerPlayer player = PowerPlayerFactory.createPlayer(RuntimeEnvironment.getApplication());
        // Through the player, the header, license data, server and whitelist fill httpHeader,
        // customData, serverUrl and serverUrlList, and the type becomes 1.
        assertEquals(0, player.setPlayerProperty(PlayerParamKey.DRM, drm("PlayReady", null, null,
                null, null, "hdr", "lic", "http://127.0.0.1/pr", "white")));
        assertEquals(1, player.pePlayer.pePlayer_GetInfo(DRM_TYPE));
        PEOttCaConfig ca = (PEOttCaConfig) player.pePlayer.pePlayer_GetInfo(CA_CONFIG);
        assertEquals("hdr lic http://127.0.0.1/pr white", ca.httpHeader + " " + ca.customData + " "
                + ca.serverUrl + " " + ca.serverUrlList);

        // Fields 11 to 13 become licenseURL, httpHeader and customData, and the type becomes 3;
        // this call's return value is not checked.
        player.setPlayerProperty(PlayerParamKey.DRM, drm("WideVine", null, null, null, null, null,
                null, null, null, null, null, "http://127.0.0.1/wv", "h", "c"));
        assertEquals(3, player.pePlayer.pePlayer_GetInfo(DRM_TYPE));
        ca = (PEOttCaConfig) player.pePlayer.pePlayer_GetInfo(CA_CONFIG);
        assertEquals("http://127.0.0.1/wv h c", ca.licenseURL + " " + ca.httpHeader + " " + ca.customData);

        player.setPlayerProperty(PlayerParamKey.DRM, drm("Verimatrix", "http://127.0.0.1/vmx",
                "dev", "co", "/tmp/vmx"));
        // Setting the first type again replaces type 3 with 0.
        assertEquals(0, player.pePlayer.pePlayer_GetInfo(DRM_TYPE));
        player.release();
    }
}
