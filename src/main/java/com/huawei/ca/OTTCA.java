/*
 * Static Java entry points to native CA routines. Each public method first checks caLoaded: when
 * it is false the method logs and returns -1, otherwise it returns the native call's result
 * unchanged. setNovelServer, setNovelData and setAdditionalHeader all call nativeSetNovelPara,
 * told apart by the type codes 0, 1 and 2. The string arguments are encoded as UTF-8 bytes before
 * the call.
 */
package com.huawei.ca;

import com.huawei.PEPlayerInterface.VeriMatrixCaInfo;
import com.huawei.player.dmpbase.CallerLogger;

import java.nio.charset.Charset;

/*
* VeriMatrix / Novel CA 接口
*/
public final class OTTCA {
    /**
     * Starts false and no method in this class assigns it. While it is false, every public method
     * returns -1 without calling native code.
     */
    private static boolean caLoaded = false;

    protected static native int nativeRegVmx(String serverAddr, String storePath, String companyId, String deviceId);
    protected static native int nativeSetNovelPara(int type, byte[] data, short dataLen);
    protected static native int nativeRegNovel();
    protected static native int nativeUnReg();

    /*
    * 注册VMX的证书到指定serverAddr
    */

    public static int vmxRegister(VeriMatrixCaInfo info) {
        // info must not be null, because it is dereferenced here before any check.
        CallerLogger.info("HAPlayer_ottca", "vmxRegister para, server:" + info.toString());
        // Validation runs before the caLoaded check, so incomplete info fails with -1 whether or
        // not the library is loaded.
        if (info.hasEmptyValue()) {
            CallerLogger.error("HAPlayer_ottca", "vmxRegister fail para err");
            return -1;
        }
        if (caLoaded) {
            return nativeRegVmx(info.getServer(), info.getStorePath(), info.getCompanyName(), info.getDeviceId());
        } else {
            CallerLogger.error("HAPlayer_ottca", "vmxRegister fail ca loaded fail");
            return -1;
        }
    }

    /*
    * 设置novel server参数
    * 入参：
    * server：服务器的地址
    */

    public static int setNovelServer(String server) {
        if (caLoaded) {
            byte[] bytesTemp = server.getBytes(Charset.forName("UTF-8"));
            // The byte length is narrowed to short. Above 32767 bytes it wraps: for example, 40000
            // bytes becomes 40000 - 65536 = -25536.
            short lenTemp = (short) bytesTemp.length;
            return nativeSetNovelPara(0, bytesTemp, lenTemp);
        } else {
            CallerLogger.warn("HAPlayer_ottca", "setNovelServer fail (load lib fail)");
            return -1;
        }
    }

    /*
    * 设置novel的数据
    * 入参：
    * data：数据
    */

    public static int setNovelData(byte[] data) {
        if (caLoaded) {
            // data must not be null. Its length is narrowed to short in the same way as in
            // setNovelServer.
            return nativeSetNovelPara(1, data, (short) data.length);
        } else {
            CallerLogger.warn("HAPlayer_ottca", "setNovelData fail (load lib fail)");
            return -1;
        }
    }

    /*
    * 注册或注销novel
    * 入参: flag大于0时注册，否则注销
    */

    public static int registNovel(int flag) {
        if (caLoaded) {
            // Any positive flag registers. Zero or a negative flag unregisters through
            // nativeUnReg.
            if (flag > 0) {
                return nativeRegNovel();
            } else {
                return nativeUnReg();
            }
        } else {
            CallerLogger.warn("HAPlayer_ottca", "registNovel fail (load lib fail)");
            return -1;
        }
    }

    /*
    * 传入http的额外消息头
    * 入参：
    * header：http的额外消息头
    */

    public static int setAdditionalHeader(String header) {
        if (caLoaded) {
            // Same encoding and short-length narrowing as setNovelServer, but sent with type code
            // 2.
            byte[] bytesTemp = header.getBytes(Charset.forName("UTF-8"));
            short lenTemp = (short) bytesTemp.length;
            return nativeSetNovelPara(2, bytesTemp, lenTemp);
        } else {
            CallerLogger.warn("HAPlayer_ottca", "setAdditionalHeader fail (load lib fail)");
            return -1;
        }
    }

}
