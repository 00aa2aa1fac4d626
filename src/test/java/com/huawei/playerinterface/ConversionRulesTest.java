/*
 * Pins two conversions: planar YUV 4:2:0 frames to ARGB pixels, and the display text for null
 * values.
 */
package com.huawei.playerinterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.util.ValueFormatter;

import com.huawei.PEPlayerInterface.PEVideoInfo;

import org.junit.Test;

import java.util.Arrays;

public class ConversionRulesTest {

    /** A 4x2 planar YUV 4:2:0 frame, Y 100, U +50, V -50: a blue picture, red below grey. */
    @Test
    public void framesKeepTheirColours() {
        byte[] frame = new byte[12];
        // Eight Y bytes of 100 are followed by a 2x1 U plane of 178 (128 + 50) and a 2x1 V plane
        // of 78 (128 - 50); every pixel shares one chroma pair, so all eight outputs are equal.
        Arrays.fill(frame, 0, 8, (byte) 100);
        Arrays.fill(frame, 8, 10, (byte) 178);
        Arrays.fill(frame, 10, 12, (byte) 78);
        int[] expected = new int[8];
        Arrays.fill(expected, 0xff1e76bc);
        assertArrayEquals(expected, PowerPlayer.yuvToArgb(frame, 4, 2));
    }

    @Test
    public void nullValuesFormatAndMap() {
        // The class's simple name comes first, then each element, null included, followed by a
        // comma.
        assertEquals("ArrayList:a,null,", ValueFormatter.toDisplayString(Arrays.asList("a", null)));
        assertEquals("UVMOS_VIDEO_CODEC_BUTT", new PEVideoInfo().getVmosCodecType());
    }
}
