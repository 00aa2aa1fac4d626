/*
 * Static native entry points that take a Surface, a control type, two rotation angles or a
 * rotation matrix, all implemented in native code.
 */
package com.huawei.vr;

import android.view.Surface;

public class VRInterface
{
    public static native void create(Surface surface);

    public static native Object addCallbackAndStart();

    public static native void destroy();

    public static native void setVRControlType(int type);

    public static native void setRotate(float angleY, float angleX);

    public static native void setRotateMatrix(float[] rotationMatrix);
}
