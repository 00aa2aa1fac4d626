/*
 * Covers the player lifecycle, with the tests run in name order so a_ runs before b_. The first
 * test checks the static path: create gives null before init and adapters after it, plus the
 * version and device id. The second test checks that a common player is built on an engine and a
 * proxy that share one nonzero handle, and that it starts exactly one event thread. It then checks
 * that destroy clears the player, engine and proxy references, that the handle no longer resolves
 * and that the thread ends. After that, playback calls do not throw and the getters give false and
 * 0.
 */
package com.huawei.cloudplayer.sdk;

import static com.huawei.cloudplayer.sdk.TestMedia.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.PEPlayerInterface.PEPlayer;
import com.huawei.playerinterface.MultiPlayerAdapter;
import com.huawei.playerinterface.PlayerAdapter;
import com.huawei.playerinterface.PlayerProxy;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LifecycleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Copies the key set because removeIf must not act on the map that getAllStackTraces returns.
     * Only live threads whose name begins with "PlayerLogic :" are kept.
     */
    private static Set<Thread> eventThreads() {
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(t -> !t.getName().startsWith("PlayerLogic :") || !t.isAlive());
        return threads;
    }

    @Test
    public void a_deprecatedPathVersionAndDeviceId() {
        assertNull(HuaweiCloudPlayer.create());
        HuaweiCloudPlayer.init(context);
        assertTrue(HuaweiCloudPlayer.create() instanceof PlayerAdapter);
        assertTrue(HuaweiCloudPlayer.createMutiPlayer() instanceof MultiPlayerAdapter);

        assertEquals("1.0.0", HuaweiPlayerFactory.getVersion());
        // The device id must equal the first 32 characters, upper-cased, of the value stored under
        // dmp_wifi_mac in the dmpbase preferences.
        String digest = context.getSharedPreferences("dmpbase", Context.MODE_PRIVATE)
                .getString("dmp_wifi_mac", "");
        assertEquals(digest.substring(0, 32).toUpperCase(), HuaweiPlayerFactory.getDeviceId());
    }

    @Test
    public void b_createdOnEngineAndProxyThenDestroyed() throws Exception {
        assertNull(HuaweiPlayerFactory.createCommonPlayer(null));
        // Taken before creation, so the thread the new player starts can be told apart from
        // threads of players made earlier.
        Set<Thread> before = eventThreads();
        HuaweiCloudPlayer player = HuaweiPlayerFactory.createCommonPlayer(context);
        assertTrue(player instanceof PlayerAdapter);
        Object power = field(player, "player");
        PEPlayer engine = (PEPlayer) field(power, "pePlayer");
        long handle = ((PlayerProxy) field(power, "playerProxy")).getHandle();
        assertNotEquals(0, handle);
        // The engine reports, under this info key, the same handle that the proxy holds.
        assertEquals(handle, ((Number) engine.pePlayer_GetInfo(258582178)).longValue());
        Set<Thread> ours = new HashSet<>();
        // The thread can start after createCommonPlayer returns, so the new set is polled for up
        // to 2 s. Exactly one new thread must then be found.
        assertTrue(TestMedia.waitFor(() -> {
            ours.addAll(eventThreads());
            ours.removeAll(before);
            return !ours.isEmpty();
        }, 2000));
        assertEquals(1, ours.size());

        player.destroy();
        assertNull(field(player, "player"));
        assertNull(field(power, "pePlayer"));
        assertNull(field(power, "playerProxy"));
        // Once destroyed, the proxy handle no longer resolves, so a query on it gives null.
        assertNull(PEPlayer.proxyQuery(handle, "final_url"));
        assertTrue(TestMedia.waitFor(() -> !ours.iterator().next().isAlive(), 2000));

        // Every call on a destroyed player must pass without throwing. isPlaying gives false, and
        // the duration and position give 0.
        player.prepareForUrl(TestMedia.vod("a.m3u8", 4.0));
        player.start();
        player.seek(1000);
        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getDuration());
        assertEquals(0, player.getCurrentPosition());
        player.destroy();
    }
}
