/*
 * Stand-in for the product's native player library, for tests on a host. It is not the product's
 * code: it implements only the natives the Java code declares and calls (DmpBase, OTTProxy,
 * VRInterface, StbMultiPlayerBase), with plain C on Linux. It renders nothing. Where a native
 * needs what the play engine read (bitrates, bytes, a stream's duration), it asks the Java
 * engine stand-in through two static methods of com.huawei.PEPlayerInterface.PEPlayer:
 *   String proxyQuery(long proxyHandle, String key)   and   long[] probeMedia(String url).
 * OTTCA's natives are deliberately absent.
 */
#include <jni.h>
#include <pthread.h>
#include <signal.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <fcntl.h>
#include <errno.h>
#include <dirent.h>

#define STR2(x) #x
#define STR(x) STR2(x)
#ifndef HCP_VERSION
#define HCP_VERSION 0.0.0
#endif

#define DMP(name) Java_com_huawei_player_dmpbase_DmpBase_##name
#define PX(name) Java_com_huawei_so_OTTProxy_native_1proxy_1##name
#define VR(name) Java_com_huawei_vr_VRInterface_##name
#define STB(name) Java_com_huawei_PEPlayerInterface_StbMultiPlayerBase_##name
#define ENGINE "com/huawei/PEPlayerInterface/PEPlayer"

static JavaVM *jvm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    jvm = vm;
    return JNI_VERSION_1_6;
}

/* ---------------------------------------------------------------- helpers */

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void sleep_ms(int ms)
{
    struct timespec ts = { ms / 1000, (long)(ms % 1000) * 1000000 };
    nanosleep(&ts, NULL);
}

/* A malloc'd UTF-8 copy of a Java string, NULL for null. */
static char *cstr(JNIEnv *env, jstring s)
{
    if (s == NULL) {
        return NULL;
    }
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    if (u == NULL) {
        return NULL;
    }
    char *r = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return r;
}

static void set_str(char **slot, char *value)
{
    free(*slot);
    *slot = value;
}

static jstring jstr(JNIEnv *env, const char *s)
{
    return s ? (*env)->NewStringUTF(env, s) : NULL;
}

/* The number after "key" in a "key: value" file such as /proc/meminfo, or -1. */
static long long proc_value(const char *path, const char *key)
{
    FILE *f = fopen(path, "r");
    char line[256];
    long long v = -1;
    size_t n = strlen(key);
    if (f == NULL) {
        return -1;
    }
    while (fgets(line, sizeof line, f)) {
        if (strncmp(line, key, n) == 0 && line[n] == ':') {
            v = atoll(line + n + 1);
            break;
        }
    }
    fclose(f);
    return v;
}

/* ---------------------------------------------------------------- DmpBase: device and logs */

static char *wifi_mac;
static char *app_ver;
static int console_on;
static int console_level;
static FILE *log_file;
static int file_level;
static char log_dir[4096] = ".";  /* where crash.log / anr.log go: beside the file log */
static int cpu_history[8];
static int cpu_count;

JNIEXPORT jint JNICALL DMP(nativeOnConstruct)(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jstring JNICALL DMP(nativeGetPlayerVersion)(JNIEnv *env, jclass cls)
{
    /* The build passes the project version, quoted or not: keep only its characters. */
    const char *s = STR(HCP_VERSION);
    char buf[64];
    size_t n = 0;
    for (; *s && n < sizeof buf - 1; s++) {
        if (*s != '"' && *s != '\\') {
            buf[n++] = *s;
        }
    }
    buf[n] = 0;
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT void JNICALL DMP(nativeSetWifiMac)(JNIEnv *env, jclass cls, jstring mac)
{
    char *v = cstr(env, mac);
    pthread_mutex_lock(&lock);
    set_str(&wifi_mac, v);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL DMP(nativeGetDevUid)(JNIEnv *env, jclass cls)
{
    /* The device id is the first 32 digits of the MAC digest, upper case. */
    char buf[33] = {0};
    pthread_mutex_lock(&lock);
    if (wifi_mac == NULL) {
        pthread_mutex_unlock(&lock);
        return NULL;
    }
    for (size_t i = 0; i < 32 && wifi_mac[i] != '\0'; i++) {
        buf[i] = (char)toupper((unsigned char)wifi_mac[i]);
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jlong JNICALL DMP(nativeGetUpTime)(JNIEnv *env, jclass cls)
{
    return now_ms();
}

static void time_text(char *buf, size_t size)
{
    struct timespec ts;
    struct tm tm;
    clock_gettime(CLOCK_REALTIME, &ts);
    localtime_r(&ts.tv_sec, &tm);
    snprintf(buf, size, "%04d-%02d-%02d %02d:%02d:%02d.%03ld", tm.tm_year + 1900, tm.tm_mon + 1,
             tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec, ts.tv_nsec / 1000000);
}

/* Appends "<time> <rest>\n" to the file log when one is open. Called with the lock held. */
static void file_line(const char *rest)
{
    char t[96];
    if (log_file == NULL) {
        return;
    }
    time_text(t, sizeof t);
    fprintf(log_file, "%s %s\n", t, rest);
    fflush(log_file);
}

JNIEXPORT void JNICALL DMP(nativeOpenLogCatLog)(JNIEnv *env, jclass cls, jint level)
{
    pthread_mutex_lock(&lock);
    console_on = 1;
    console_level = level;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL DMP(nativeCloseLogCatLog)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    console_on = 0;
    pthread_mutex_unlock(&lock);
}

/*
 * The level (0 debug .. 3 error) is the lowest written to the file (0 or less: every line).
 */
JNIEXPORT void JNICALL DMP(nativeOpenLocalFileLog)(JNIEnv *env, jclass cls, jstring path, jint level)
{
    char *p = cstr(env, path);
    pthread_mutex_lock(&lock);
    if (log_file != NULL) {
        fclose(log_file);
        log_file = NULL;
    }
    strcpy(log_dir, ".");
    if (p != NULL && (log_file = fopen(p, "a")) != NULL) {
        char *slash = strrchr(p, '/');
        file_level = level;
        if (slash == p) {
            strcpy(log_dir, "/");
        } else if (slash != NULL && (size_t)(slash - p) < sizeof log_dir) {
            memcpy(log_dir, p, slash - p);
            log_dir[slash - p] = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    free(p);
}

JNIEXPORT void JNICALL DMP(nativeCloseLocalFileLog)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    if (log_file != NULL) {
        fclose(log_file);
        log_file = NULL;
    }
    strcpy(log_dir, ".");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL DMP(nativeWriteLog)(JNIEnv *env, jclass cls, jint level, jstring tag,
                                           jstring file, jint line, jstring text)
{
    int console;
    char *t = cstr(env, tag), *f = cstr(env, file), *x = cstr(env, text);
    pthread_mutex_lock(&lock);
    if (log_file != NULL && level >= file_level) {
        size_t size = (t ? strlen(t) : 0) + (f ? strlen(f) : 0) + (x ? strlen(x) : 0) + 40;
        char *rest = malloc(size);
        if (rest != NULL) {
            snprintf(rest, size, "%c %s %s:%d %s", "DIWE"[level < 0 ? 0 : level > 3 ? 3 : level],
                     t ? t : "", f ? f : "", line, x ? x : "");
            file_line(rest);
            free(rest);
        }
    }
    console = console_on && level >= console_level;
    pthread_mutex_unlock(&lock);
    if (console) {
        /* Through android.util.Log, found with the caller's class loader. */
        jclass log = (*env)->FindClass(env, "android/util/Log");
        jmethodID m = log ? (*env)->GetStaticMethodID(env, log, "println",
                                                       "(ILjava/lang/String;Ljava/lang/String;)I") : NULL;
        if (m != NULL) {
            (*env)->CallStaticIntMethod(env, log, m, 3 + level, tag, text);
        } else {
            (*env)->ExceptionClear(env);    /* no Android classes: plain stderr */
            fprintf(stderr, "%c/%s: %s\n", "DIWE"[level < 0 ? 0 : level > 3 ? 3 : level],
                    t ? t : "", x ? x : "");
        }
    }
    free(t);
    free(f);
    free(x);
}

static void trace_line(JNIEnv *env, jstring key, const char *what, jstring note)
{
    char *k = cstr(env, key), *n = cstr(env, note);
    size_t size = (k ? strlen(k) : 0) + (n ? strlen(n) : 0) + strlen(what) + 16;
    char *rest = malloc(size);
    if (rest != NULL) {
        snprintf(rest, size, "TRACE %s %s%s%s", k ? k : "", what, n ? " " : "", n ? n : "");
        pthread_mutex_lock(&lock);
        file_line(rest);
        pthread_mutex_unlock(&lock);
        free(rest);
    }
    free(k);
    free(n);
}

JNIEXPORT jint JNICALL DMP(nativeStartEventTrace)(JNIEnv *env, jclass cls, jstring key)
{
    trace_line(env, key, "start", NULL);
    return 0;
}

JNIEXPORT jint JNICALL DMP(nativeWriteEventTrace)(JNIEnv *env, jclass cls, jstring key, jint flow,
                                                  jstring note)
{
    char what[16];
    snprintf(what, sizeof what, "%d", flow);
    trace_line(env, key, what, note);
    return 0;
}

JNIEXPORT jint JNICALL DMP(nativeStopEventTrace)(JNIEnv *env, jclass cls, jstring key)
{
    trace_line(env, key, "stop", NULL);
    return 0;
}

JNIEXPORT jint JNICALL DMP(nativeGetTotalMemory)(JNIEnv *env, jclass cls)
{
    long long v = proc_value("/proc/meminfo", "MemTotal");
    return v < 0 ? 0 : (jint)v;
}

JNIEXPORT jint JNICALL DMP(nativeGetFreeMemory)(JNIEnv *env, jclass cls)
{
    long long v = proc_value("/proc/meminfo", "MemAvailable");
    if (v < 0) {
        v = proc_value("/proc/meminfo", "MemFree");
    }
    return v < 0 ? 0 : (jint)v;
}

JNIEXPORT jint JNICALL DMP(nativeGetAppResidentMemory)(JNIEnv *env, jclass cls)
{
    long long v = proc_value("/proc/self/status", "VmRSS");
    return v < 0 ? 0 : (jint)v;
}

JNIEXPORT jint JNICALL DMP(nativeGetAppVirtualMemory)(JNIEnv *env, jclass cls)
{
    long long v = proc_value("/proc/self/status", "VmSize");
    return v < 0 ? 0 : (jint)v;
}

static int cpu_times(unsigned long long *total, unsigned long long *idle)
{
    unsigned long long v[8] = { 0 };
    FILE *f = fopen("/proc/stat", "r");
    int n;
    if (f == NULL) {
        return -1;
    }
    n = fscanf(f, "cpu %llu %llu %llu %llu %llu %llu %llu %llu", &v[0], &v[1], &v[2], &v[3],
               &v[4], &v[5], &v[6], &v[7]);
    fclose(f);
    if (n < 4) {
        return -1;
    }
    *total = v[0] + v[1] + v[2] + v[3] + v[4] + v[5] + v[6] + v[7];
    *idle = v[3] + v[4];
    return 0;
}

/* Busy share of all CPUs over 100 ms, from two reads of /proc/stat; kept in a short history. */
JNIEXPORT jint JNICALL DMP(nativeGetCpuUsage)(JNIEnv *env, jclass cls)
{
    unsigned long long t1, i1, t2, i2;
    int usage = 0;
    if (cpu_times(&t1, &i1) == 0) {
        sleep_ms(100);
        if (cpu_times(&t2, &i2) == 0 && t2 > t1) {
            usage = (int)(100 * ((t2 - t1) - (i2 - i1)) / (t2 - t1));
        }
    }
    pthread_mutex_lock(&lock);
    if (cpu_count == 8) {
        memmove(cpu_history, cpu_history + 1, 7 * sizeof(int));
        cpu_count--;
    }
    cpu_history[cpu_count++] = usage;
    pthread_mutex_unlock(&lock);
    return usage;
}

/* The last measured usages, oldest first, e.g. "12% 3% 40%"; measures one when none exists. */
JNIEXPORT jstring JNICALL DMP(nativeGetCpuUsageHistory)(JNIEnv *env, jclass cls)
{
    char buf[96] = "";
    size_t n = 0;
    pthread_mutex_lock(&lock);
    int empty = cpu_count == 0;
    pthread_mutex_unlock(&lock);
    if (empty) {
        DMP(nativeGetCpuUsage)(env, cls);
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < cpu_count; i++) {
        n += snprintf(buf + n, sizeof buf - n, "%s%d%%", i ? " " : "", cpu_history[i]);
    }
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL DMP(nativeGetGpuUsage)(JNIEnv *env, jclass cls)
{
    return -1;  /* a host has no GPU figure to read */
}

/* The first (by name) network interface starting with "wlan", else "wlan0". */
JNIEXPORT jstring JNICALL DMP(nativeGetWifiName)(JNIEnv *env, jclass cls)
{
    char name[256] = "";
    DIR *d = opendir("/sys/class/net");
    struct dirent *e;
    while (d != NULL && (e = readdir(d)) != NULL) {
        if (strncmp(e->d_name, "wlan", 4) == 0 && (name[0] == 0 || strcmp(e->d_name, name) < 0)) {
            snprintf(name, sizeof name, "%s", e->d_name);
        }
    }
    if (d != NULL) {
        closedir(d);
    }
    return (*env)->NewStringUTF(env, name[0] ? name : "wlan0");
}

JNIEXPORT jboolean JNICALL DMP(nativeIsRooted)(JNIEnv *env, jclass cls)
{
    return access("/system/xbin/su", F_OK) == 0 || access("/system/bin/su", F_OK) == 0;
}

JNIEXPORT jboolean JNICALL DMP(nativeIsUnderDebug)(JNIEnv *env, jclass cls)
{
    return proc_value("/proc/self/status", "TracerPid") > 0;
}

/* ---------------------------------------------------------------- DmpBase: crash reports */

JNIEXPORT void JNICALL DMP(nativeSetAppVer)(JNIEnv *env, jclass cls, jstring ver)
{
    char *v = cstr(env, ver);
    pthread_mutex_lock(&lock);
    set_str(&app_ver, v);
    pthread_mutex_unlock(&lock);
}

/* Appends a report to <log dir>/<name>, headed by the app version. Called with the lock held. */
static void write_report(const char *name, const char *text)
{
    char path[4200];
    FILE *f;
    snprintf(path, sizeof path, "%s/%s", log_dir, name);
    if ((f = fopen(path, "a")) == NULL) {
        return;
    }
    if (app_ver != NULL) {
        fprintf(f, "%s\n", app_ver);
    }
    fputs(text, f);
    if (text[0] == 0 || text[strlen(text) - 1] != '\n') {
        fputc('\n', f);
    }
    fclose(f);
}

JNIEXPORT void JNICALL DMP(nativeWriteCrashLog)(JNIEnv *env, jclass cls, jstring info)
{
    char *t = cstr(env, info);
    pthread_mutex_lock(&lock);
    write_report("crash.log", t ? t : "");
    pthread_mutex_unlock(&lock);
    free(t);
}

JNIEXPORT void JNICALL DMP(nativeWriteAnrLog)(JNIEnv *env, jclass cls, jstring info)
{
    char *t = cstr(env, info);
    pthread_mutex_lock(&lock);
    write_report("anr.log", t ? t : "");
    pthread_mutex_unlock(&lock);
    free(t);
}

static const int crash_signals[4] = { SIGSEGV, SIGABRT, SIGBUS, SIGFPE };
static struct sigaction old_actions[4];
static volatile sig_atomic_t handlers_on;

static void put(int fd, const char *s)
{
    ssize_t r = write(fd, s, strlen(s));
    (void)r;
}

/*
 * A crash signal. A host runtime (the JVM) takes faults of its own (null checks, safepoints)
 * through the handler that was there before: that one is asked first, and when it returns the
 * fault was its own. Otherwise "signal N" goes to crash.log beside the file log, the previous
 * action is restored and the signal raised again (a fault re-runs its instruction on return).
 */
static void on_signal(int sig, siginfo_t *info, void *uc)
{
    int i = 0, fd, saved = errno;
    char path[4200], num[24];
    while (i < 4 && crash_signals[i] != sig) {
        i++;
    }
    if (i == 4) {
        return;
    }
    struct sigaction *old = &old_actions[i];
    if ((old->sa_flags & SA_SIGINFO) && old->sa_sigaction != NULL) {
        old->sa_sigaction(sig, info, uc);
        errno = saved;
        return;
    }
    if (!(old->sa_flags & SA_SIGINFO) && old->sa_handler != SIG_DFL && old->sa_handler != SIG_IGN) {
        old->sa_handler(sig);
        errno = saved;
        return;
    }
    size_t n = strlen(log_dir);
    memcpy(path, log_dir, n);
    memcpy(path + n, "/crash.log", 11);
    if ((fd = open(path, O_WRONLY | O_CREAT | O_APPEND, 0644)) >= 0) {
        if (app_ver != NULL) {
            put(fd, app_ver);
            put(fd, "\n");
        }
        int k = sizeof num - 1;
        num[k] = 0;
        num[--k] = '\n';
        int s = sig;
        do {
            num[--k] = (char)('0' + s % 10);
            s /= 10;
        } while (s > 0);
        put(fd, "signal ");
        put(fd, num + k);
        close(fd);
    }
    sigaction(sig, old, NULL);
    if (info == NULL || info->si_code <= 0) {
        raise(sig);
    }
    errno = saved;
}

JNIEXPORT void JNICALL DMP(nativeSetupSignalHandlers)(JNIEnv *env, jclass cls)
{
    struct sigaction sa;
    pthread_mutex_lock(&lock);
    if (!handlers_on) {
        memset(&sa, 0, sizeof sa);
        sa.sa_sigaction = on_signal;
        sa.sa_flags = SA_SIGINFO | SA_ONSTACK | SA_RESTART;
        sigemptyset(&sa.sa_mask);
        for (int i = 0; i < 4; i++) {
            sigaction(crash_signals[i], &sa, &old_actions[i]);
        }
        handlers_on = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL DMP(nativeRestoreSignalHandlers)(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    if (handlers_on) {
        for (int i = 0; i < 4; i++) {
            sigaction(crash_signals[i], &old_actions[i], NULL);
        }
        handlers_on = 0;
    }
    pthread_mutex_unlock(&lock);
}

/* ---------------------------------------------------------------- DmpBase: global config */

#define MAX_CONFIG 128
static char *cfg_key[MAX_CONFIG];
static char *cfg_val[MAX_CONFIG];
static int cfg_count;

/* Sets, replaces or (value NULL) removes a key; takes ownership of both strings. */
static int cfg_put(char *key, char *value)
{
    int i = 0;
    while (i < cfg_count && strcmp(cfg_key[i], key) != 0) {
        i++;
    }
    if (i < cfg_count) {
        free(key);
        free(cfg_val[i]);
        if (value != NULL) {
            cfg_val[i] = value;
            return 0;
        }
        free(cfg_key[i]);
        cfg_count--;
        cfg_key[i] = cfg_key[cfg_count];
        cfg_val[i] = cfg_val[cfg_count];
        return 0;
    }
    if (value == NULL) {
        free(key);
        return 0;
    }
    if (cfg_count == MAX_CONFIG) {
        free(key);
        free(value);
        return -1;
    }
    cfg_key[cfg_count] = key;
    cfg_val[cfg_count++] = value;
    return 0;
}

JNIEXPORT jint JNICALL DMP(nativeSetGlobalConfig)(JNIEnv *env, jclass cls, jstring key, jstring value)
{
    char *k = cstr(env, key), *v = cstr(env, value);
    int r;
    if (k == NULL) {
        free(v);
        return -1;
    }
    pthread_mutex_lock(&lock);
    r = cfg_put(k, v);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jstring JNICALL DMP(nativeGetGlobalConfig)(JNIEnv *env, jclass cls, jstring key)
{
    char *k = cstr(env, key), *v = NULL;
    if (k == NULL) {
        return NULL;
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < cfg_count; i++) {
        if (strcmp(cfg_key[i], k) == 0) {
            v = strdup(cfg_val[i]);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    free(k);
    jstring r = jstr(env, v);
    free(v);
    return r;
}

/*
 * JSON config: an object of string, number, true/false/null values; a nested object is stored
 * under dotted keys ({"a":{"b":"1"}} sets "a.b", as keys like "apigw_para.subscriber_id" are
 * read); null removes a key. Arrays or bad syntax: -1 and nothing stored.
 */
typedef struct {
    const char *p;
    int n;
    char *key[MAX_CONFIG];
    char *val[MAX_CONFIG];
} json_t;

static void json_ws(json_t *j)
{
    while (*j->p == ' ' || *j->p == '\t' || *j->p == '\n' || *j->p == '\r') {
        j->p++;
    }
}

static void utf8(char *out, size_t *n, unsigned c)
{
    if (c < 0x80) {
        out[(*n)++] = (char)c;
    } else if (c < 0x800) {
        out[(*n)++] = (char)(0xC0 | c >> 6);
        out[(*n)++] = (char)(0x80 | (c & 0x3F));
    } else if (c < 0x10000) {
        out[(*n)++] = (char)(0xE0 | c >> 12);
        out[(*n)++] = (char)(0x80 | ((c >> 6) & 0x3F));
        out[(*n)++] = (char)(0x80 | (c & 0x3F));
    } else {
        out[(*n)++] = (char)(0xF0 | c >> 18);
        out[(*n)++] = (char)(0x80 | ((c >> 12) & 0x3F));
        out[(*n)++] = (char)(0x80 | ((c >> 6) & 0x3F));
        out[(*n)++] = (char)(0x80 | (c & 0x3F));
    }
}

static int hex4(const char *s, unsigned *c)
{
    *c = 0;
    for (int i = 0; i < 4; i++) {
        char h = s[i];
        int d = h >= '0' && h <= '9' ? h - '0' : h >= 'a' && h <= 'f' ? h - 'a' + 10
                : h >= 'A' && h <= 'F' ? h - 'A' + 10 : -1;
        if (d < 0) {
            return -1;
        }
        *c = *c * 16 + (unsigned)d;
    }
    return 0;
}

static char *json_string(json_t *j)
{
    const char *s = j->p;
    char *out;
    size_t n = 0;
    if (*s != '"' || (out = malloc(strlen(s) * 2 + 1)) == NULL) {
        return NULL;
    }
    for (s++; *s != '"'; s++) {
        unsigned c;
        if ((unsigned char)*s < 0x20) {
            free(out);
            return NULL;
        }
        if (*s != '\\') {
            out[n++] = *s;
            continue;
        }
        switch (*++s) {
        case '"': case '\\': case '/': out[n++] = *s; break;
        case 'b': out[n++] = '\b'; break;
        case 'f': out[n++] = '\f'; break;
        case 'n': out[n++] = '\n'; break;
        case 'r': out[n++] = '\r'; break;
        case 't': out[n++] = '\t'; break;
        case 'u':
            if (hex4(s + 1, &c) != 0) {
                free(out);
                return NULL;
            }
            s += 4;
            if (c >= 0xD800 && c < 0xDC00 && s[1] == '\\' && s[2] == 'u') {
                unsigned lo;
                if (hex4(s + 3, &lo) == 0 && lo >= 0xDC00 && lo < 0xE000) {
                    c = 0x10000 + ((c - 0xD800) << 10) + (lo - 0xDC00);
                    s += 6;
                }
            }
            utf8(out, &n, c);
            break;
        default:
            free(out);
            return NULL;
        }
    }
    out[n] = 0;
    j->p = s + 1;
    return out;
}

/* A number or literal, copied as written. */
static char *json_scalar(json_t *j)
{
    const char *s = j->p, *lit[3] = { "true", "false", "null" };
    for (int i = 0; i < 3; i++) {
        size_t n = strlen(lit[i]);
        if (strncmp(s, lit[i], n) == 0) {
            j->p += n;
            return strdup(lit[i]);
        }
    }
    if (*s == '-') {
        s++;
    }
    if (*s == '0') {
        s++;
    } else if (*s >= '1' && *s <= '9') {
        while (*s >= '0' && *s <= '9') s++;
    } else {
        return NULL;
    }
    if (*s == '.') {
        if (*++s < '0' || *s > '9') return NULL;
        while (*s >= '0' && *s <= '9') s++;
    }
    if (*s == 'e' || *s == 'E') {
        s++;
        if (*s == '+' || *s == '-') s++;
        if (*s < '0' || *s > '9') return NULL;
        while (*s >= '0' && *s <= '9') s++;
    }
    char *r = strndup(j->p, s - j->p);
    j->p = s;
    return r;
}

static int json_object(json_t *j, const char *prefix, int depth)
{
    if (depth > 16 || *j->p != '{') {
        return -1;
    }
    j->p++;
    json_ws(j);
    if (*j->p == '}') {
        j->p++;
        return 0;
    }
    for (;;) {
        char *name, *full, *value;
        json_ws(j);
        if ((name = json_string(j)) == NULL) {
            return -1;
        }
        full = malloc(strlen(prefix) + strlen(name) + 2);
        if (full == NULL) {
            free(name);
            return -1;
        }
        sprintf(full, "%s%s%s", prefix, prefix[0] ? "." : "", name);
        free(name);
        json_ws(j);
        if (*j->p != ':') {
            free(full);
            return -1;
        }
        j->p++;
        json_ws(j);
        if (*j->p == '{') {
            int r = json_object(j, full, depth + 1);
            free(full);
            if (r != 0) {
                return -1;
            }
        } else {
            value = *j->p == '"' ? json_string(j) : json_scalar(j);
            if (value == NULL || j->n == MAX_CONFIG) {
                free(full);
                free(value);
                return -1;
            }
            j->key[j->n] = full;
            j->val[j->n++] = value;
        }
        json_ws(j);
        if (*j->p == ',') {
            j->p++;
            continue;
        }
        if (*j->p == '}') {
            j->p++;
            return 0;
        }
        return -1;
    }
}

JNIEXPORT jint JNICALL DMP(nativeSetJsonConfig)(JNIEnv *env, jclass cls, jstring config)
{
    char *text = cstr(env, config);
    json_t *j = calloc(1, sizeof(json_t));
    int r = -1;
    if (text != NULL && j != NULL) {
        j->p = text;
        json_ws(j);
        r = json_object(j, "", 0);
        json_ws(j);
        if (r == 0 && *j->p != 0) {
            r = -1;
        }
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; j != NULL && i < j->n; i++) {
        if (r == 0) {
            if (strcmp(j->val[i], "null") == 0) {
                free(j->val[i]);
                j->val[i] = NULL;
            }
            if (cfg_put(j->key[i], j->val[i]) != 0) {
                r = -1;
            }
        } else {
            free(j->key[i]);
            free(j->val[i]);
        }
    }
    pthread_mutex_unlock(&lock);
    free(j);
    free(text);
    return r;
}

/* ---------------------------------------------------------------- OTTProxy */

#define MAX_PROXY 64
static jlong proxies[MAX_PROXY];   /* live handles; 0 is a free slot */
static jlong proxy_count;

/* Whether a handle is live (not yet released). Called with the lock held. */
static int proxy_live(jlong h)
{
    for (int i = 0; h != 0 && i < MAX_PROXY; i++) {
        if (proxies[i] == h) {
            return 1;
        }
    }
    return 0;
}

JNIEXPORT jlong JNICALL PX(init)(JNIEnv *env, jclass cls)
{
    jlong h = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PROXY && h == 0; i++) {
        if (proxies[i] == 0) {
            proxies[i] = h = 1000 + ++proxy_count;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT void JNICALL PX(release)(JNIEnv *env, jclass cls, jlong h)
{
    pthread_mutex_lock(&lock);
    for (int i = 0; h != 0 && i < MAX_PROXY; i++) {
        if (proxies[i] == h) {
            proxies[i] = 0;
        }
    }
    pthread_mutex_unlock(&lock);
}

/* The proxy's download settings and switches: nothing here reads them back, so they keep nothing. */
#define PX_SET(name, ...) \
    JNIEXPORT void JNICALL PX(name)(JNIEnv *env, jclass cls, jlong h, ##__VA_ARGS__) \
    { \
    }

PX_SET(set_1ntpdiff, jint v)
PX_SET(close_1IPV6, jint v)
PX_SET(set_1source_1type, jint v)
PX_SET(set_1prefetch_1type, jint v)
PX_SET(shorten_1living_1delay, jint v)
PX_SET(set_1long_1connection, jint v)
PX_SET(set_1with_1no_1cache, jint v)
PX_SET(set_1download_1thread_1num, jint v)
PX_SET(set_1download_1segLen, jint v)
PX_SET(set_1manual_1user_1agent, jstring v)
PX_SET(set_1manual_1cookie, jstring v)
PX_SET(set_1x_1online_1host, jstring v)
PX_SET(set_1sessionID, jstring v)
PX_SET(set_1filterbitrate, jint lo, jint hi)
PX_SET(set_1seektime, jlong t)
PX_SET(stop_1download)
PX_SET(resume_1download)
PX_SET(pause)
PX_SET(resume)

/* No program-date seek time is ever set through this library, so there is none to report. */
JNIEXPORT jint JNICALL PX(get_1new_1quickseek)(JNIEnv *env, jclass cls, jlong h)
{
    return 0;
}

JNIEXPORT jlong JNICALL PX(get_1new_1quickseek_1OnPDT)(JNIEnv *env, jclass cls, jlong h)
{
    return 0;
}

/*
 * What the engine stand-in read through a live handle: PEPlayer.proxyQuery(handle, key), a
 * malloc'd copy or NULL (no such handle, class, method or answer).
 */
static char *engine_query(JNIEnv *env, jlong h, const char *key)
{
    char *r = NULL;
    pthread_mutex_lock(&lock);
    int live = proxy_live(h);
    pthread_mutex_unlock(&lock);
    if (!live) {
        return NULL;
    }
    jclass c = (*env)->FindClass(env, ENGINE);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "proxyQuery",
                                                "(JLjava/lang/String;)Ljava/lang/String;") : NULL;
    if (m != NULL) {
        jstring k = (*env)->NewStringUTF(env, key);
        jstring v = (jstring)(*env)->CallStaticObjectMethod(env, c, m, h, k);
        if (!(*env)->ExceptionCheck(env)) {
            r = cstr(env, v);
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    return r;
}

static jstring query_string(JNIEnv *env, jlong h, const char *key)
{
    char *v = engine_query(env, h, key);
    jstring r = jstr(env, v);
    free(v);
    return r;
}

static jlong query_long(JNIEnv *env, jlong h, const char *key)
{
    char *v = engine_query(env, h, key);
    jlong r = v ? strtoll(v, NULL, 10) : 0;
    free(v);
    return r;
}

JNIEXPORT jstring JNICALL PX(get_1original_1bitrate)(JNIEnv *env, jclass cls, jlong h)
{
    return query_string(env, h, "bitrates");
}

JNIEXPORT jstring JNICALL PX(get_1real_1playurl)(JNIEnv *env, jclass cls, jlong h)
{
    return query_string(env, h, "final_url");
}

JNIEXPORT jstring JNICALL PX(get_1ts_1ip)(JNIEnv *env, jclass cls, jlong h)
{
    return query_string(env, h, "ts_ip");
}

JNIEXPORT jint JNICALL PX(get_1ts_1port)(JNIEnv *env, jclass cls, jlong h)
{
    return (jint)query_long(env, h, "ts_port");
}

JNIEXPORT jstring JNICALL PX(get_1last_1err_1host)(JNIEnv *env, jclass cls, jlong h)
{
    return query_string(env, h, "err_host");
}

JNIEXPORT jlong JNICALL PX(get_1tsdownloadrate)(JNIEnv *env, jclass cls, jlong h)
{
    return query_long(env, h, "download_rate");
}

JNIEXPORT jlong JNICALL PX(get_1http_1received_1bytes)(JNIEnv *env, jclass cls, jlong h)
{
    return query_long(env, h, "received_bytes");
}

JNIEXPORT jlong JNICALL PX(get_1total_1download_1byte_1num)(JNIEnv *env, jclass cls, jlong h)
{
    return query_long(env, h, "total_bytes");
}

/* ---------------------------------------------------------------- VRInterface */

/* The renderer draws nothing on a host: the surface and the controls keep nothing. */
JNIEXPORT void JNICALL VR(create)(JNIEnv *env, jclass cls, jobject surface)
{
}

/* The texture the VR renderer would draw into: a new SurfaceTexture(1). */
JNIEXPORT jobject JNICALL VR(addCallbackAndStart)(JNIEnv *env, jclass cls)
{
    jclass c = (*env)->FindClass(env, "android/graphics/SurfaceTexture");
    jmethodID m = c ? (*env)->GetMethodID(env, c, "<init>", "(I)V") : NULL;
    return m ? (*env)->NewObject(env, c, m, (jint)1) : NULL;
}

JNIEXPORT void JNICALL VR(destroy)(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL VR(setVRControlType)(JNIEnv *env, jclass cls, jint type)
{
}

JNIEXPORT void JNICALL VR(setRotate)(JNIEnv *env, jclass cls, jfloat angle_y, jfloat angle_x)
{
}

JNIEXPORT void JNICALL VR(setRotateMatrix)(JNIEnv *env, jclass cls, jfloatArray matrix)
{
}

/* ---------------------------------------------------------------- StbMultiPlayerBase */

/* Engine events and info ids, as StbMultiPlayerBase reads them. */
#define EVT_PREPARING 443610771
#define EVT_PREPARED 443610766
#define EVT_BUFFERING 205649550
#define EVT_BUFFER_FINISH 205587672
#define EVT_COMPLETE 442041560
#define EVT_ERROR 259114588
#define EVT_BASE_CHANGED 221095715
#define INFO_DURATION 243122910
#define INFO_POSITION 442120087
#define INFO_BUF_PERCENT 209520269
#define INFO_BUF_LENGTH 209520535
#define INFO_STB_TYPE 347101712
#define INFO_FORMAT_CHANGE 18068232
#define INFO_ERROR 288945948
#define INFO_BUF_ERROR 288424924
#define PARAM_VOLUME 543516631
#define PARAM_BOOKMARK 208754334
/* Detail errors for media that cannot be read (PEErrorSpec). */
#define ERR_IO_FILE 325387286
#define ERR_IO_NETWORK 325387809

enum { ST_IDLE = 0, ST_PREPARING = 2, ST_BUFFERING = 3, ST_PLAYING = 4, ST_PAUSED = 5, ST_STOPPED = 7 };

#define MAX_STB 8
#define MAX_WIN 16
#define BUFFER_TARGET_MS 10000  /* media the engine keeps buffered ahead of the play position */

typedef struct {
    jlong handle;
    int windows;
    int url_count;
    long long duration[MAX_WIN];
    int readable[MAX_WIN];
    int url_error[MAX_WIN];
    long long bytes_read;
    int win[MAX_WIN][5];        /* x, y, width, height, pixFormat */
    int win_count;
    int base;
    int format_changed;
    int state, resume_state;
    long long pos, since;       /* position (ms) at 'since' (uptime ms) while playing */
    int buf_percent;
    int rebuffer;
    int last_error;
    int bookmark, volume, mute;
    int session;                /* bumped by start/stop/release: the running thread's ticket */
} stb_t;

static stb_t stbs[MAX_STB];
static jlong stb_count;

static stb_t *stb(jlong h)
{
    for (int i = 0; h != 0 && i < MAX_STB; i++) {
        if (stbs[i].handle == h) {
            return &stbs[i];
        }
    }
    return NULL;
}

static long long stb_duration(stb_t *p)
{
    int i = p->base < p->url_count ? p->base : 0;
    return p->url_count > 0 && p->readable[i] ? p->duration[i] : 0;
}

static long long stb_pos(stb_t *p)
{
    long long pos = p->pos, d = stb_duration(p);
    if (p->state == ST_PLAYING) {
        pos += now_ms() - p->since;
    }
    return d > 0 && pos > d ? d : pos;
}

/* Moves to a state, folding the play time in when leaving or entering playing. */
static void stb_state(stb_t *p, int state)
{
    p->pos = stb_pos(p);
    p->since = now_ms();
    p->state = state;
}

typedef struct {
    jlong handle;
    int session;
    jobject self;
} run_t;

/* The player while the thread's session is current, with the lock held; else NULL, unlocked. */
static stb_t *run_lock(run_t *r)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(r->handle);
    if (p != NULL && p->session == r->session) {
        return p;
    }
    pthread_mutex_unlock(&lock);
    return NULL;
}

static void notify(JNIEnv *env, jobject self, int evt)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "stbPlayerNotifyFunc", "(I)V");
    if (m != NULL) {
        (*env)->CallVoidMethod(env, self, m, (jint)evt);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, c);
}

/* Buffers to 100% in steps (a seek meanwhile starts it over), then goes to the state asked for. */
static int run_buffer(JNIEnv *env, run_t *r)
{
    stb_t *p;
    int pct = 0;
    for (;;) {
        if ((p = run_lock(r)) == NULL) {
            return -1;
        }
        if (p->rebuffer) {
            p->rebuffer = 0;
            pct = 0;
        }
        if (pct >= 100) {
            break;
        }
        stb_state(p, ST_BUFFERING);
        p->buf_percent = pct;
        pthread_mutex_unlock(&lock);
        notify(env, r->self, EVT_BUFFERING);
        sleep_ms(20);
        pct += 20;
    }
    p->buf_percent = 100;
    stb_state(p, p->resume_state);
    pthread_mutex_unlock(&lock);
    notify(env, r->self, EVT_BUFFER_FINISH);
    return 0;
}

/* One playing session: prepare, buffer, then follow the play clock to the end of the media. */
static void *stb_run(void *arg)
{
    run_t *r = arg;
    JNIEnv *env;
    stb_t *p;
    if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) != JNI_OK) {
        return NULL;
    }
    notify(env, r->self, EVT_PREPARING);
    if ((p = run_lock(r)) == NULL) {
        goto out;
    }
    int error = 0;
    for (int i = 0; i < p->url_count && !error; i++) {
        error = p->readable[i] ? 0 : p->url_error[i];
    }
    if (error) {
        p->last_error = error;
        stb_state(p, ST_STOPPED);
        pthread_mutex_unlock(&lock);
        notify(env, r->self, EVT_ERROR);
        goto out;
    }
    pthread_mutex_unlock(&lock);
    notify(env, r->self, EVT_PREPARED);
    if (run_buffer(env, r) != 0) {
        goto out;
    }
    for (;;) {
        sleep_ms(20);
        if ((p = run_lock(r)) == NULL) {
            break;
        }
        if (p->rebuffer) {
            pthread_mutex_unlock(&lock);
            if (run_buffer(env, r) != 0) {
                break;
            }
            continue;
        }
        long long d = stb_duration(p);
        if (p->state == ST_PLAYING && d > 0 && stb_pos(p) >= d) {
            stb_state(p, ST_PAUSED);
            pthread_mutex_unlock(&lock);
            notify(env, r->self, EVT_COMPLETE);
            continue;
        }
        pthread_mutex_unlock(&lock);
    }
out:
    (*env)->DeleteGlobalRef(env, r->self);
    free(r);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jlong JNICALL STB(initNative)(JNIEnv *env, jobject self, jint size)
{
    jlong h = -1;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_STB; i++) {
        if (stbs[i].handle == 0) {
            memset(&stbs[i], 0, sizeof stbs[i]);
            stbs[i].handle = h = 5000 + ++stb_count;
            stbs[i].windows = size > 0 && size <= MAX_WIN ? size : 4;
            stbs[i].volume = -1;
            stbs[i].bookmark = -1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return h;
}

JNIEXPORT void JNICALL STB(releaseStbNative)(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        p->handle = 0;  /* its thread sees the slot gone and ends */
    }
    pthread_mutex_unlock(&lock);
}

/* Reads each URL through the engine stand-in: its duration, the bytes read, or its error. */
JNIEXPORT jint JNICALL STB(setStbUrlsNative)(JNIEnv *env, jobject self, jlong h, jobjectArray urls)
{
    int n = urls ? (*env)->GetArrayLength(env, urls) : 0;
    long long duration[MAX_WIN] = { 0 }, bytes = 0;
    int readable[MAX_WIN] = { 0 }, url_error[MAX_WIN];
    if (n > MAX_WIN) {
        n = MAX_WIN;
    }
    pthread_mutex_lock(&lock);
    int known = stb(h) != NULL;
    pthread_mutex_unlock(&lock);
    if (!known || urls == NULL) {
        return -1;
    }
    jclass c = (*env)->FindClass(env, ENGINE);
    jmethodID m = c ? (*env)->GetStaticMethodID(env, c, "probeMedia", "(Ljava/lang/String;)[J") : NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    for (int i = 0; i < n; i++) {
        jstring s = (jstring)(*env)->GetObjectArrayElement(env, urls, i);
        char *url = cstr(env, s);
        url_error[i] = url && strncmp(url, "file:", 5) == 0 ? ERR_IO_FILE : ERR_IO_NETWORK;
        free(url);
        if (s != NULL && m != NULL) {
            jlongArray a = (jlongArray)(*env)->CallStaticObjectMethod(env, c, m, s);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
            } else if (a != NULL && (*env)->GetArrayLength(env, a) >= 2) {
                jlong v[2];
                (*env)->GetLongArrayRegion(env, a, 0, 2, v);
                duration[i] = v[0];
                bytes += v[1];
                readable[i] = 1;
            }
        }
    }
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        for (int i = 0; i < n; i++) {
            p->duration[i] = duration[i];
            p->readable[i] = readable[i];
            p->url_error[i] = url_error[i];
        }
        p->url_count = n;
        p->bytes_read += bytes;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

/* PEDisplay fields by name: x, y, width, height, pixFormat. */
static void read_display(JNIEnv *env, jobject d, int out[5])
{
    static const char *names[5] = { "x", "y", "width", "height", "pixFormat" };
    jclass c = (*env)->GetObjectClass(env, d);
    for (int i = 0; i < 5; i++) {
        jfieldID f = (*env)->GetFieldID(env, c, names[i], "I");
        if (f == NULL) {
            (*env)->ExceptionClear(env);
            out[i] = 0;
        } else {
            out[i] = (*env)->GetIntField(env, d, f);
        }
    }
    (*env)->DeleteLocalRef(env, c);
}

JNIEXPORT jint JNICALL STB(setStbWindowsNative)(JNIEnv *env, jobject self, jlong h,
                                                jobjectArray surfaces, jobjectArray displays)
{
    int win[MAX_WIN][5] = { { 0 } }, count = 0;
    int n = displays ? (*env)->GetArrayLength(env, displays) : 0;
    for (int i = 0; i < n && i < MAX_WIN; i++) {
        jobject d = (*env)->GetObjectArrayElement(env, displays, i);
        jobject s = surfaces && i < (*env)->GetArrayLength(env, surfaces)
                    ? (*env)->GetObjectArrayElement(env, surfaces, i) : NULL;
        if (d != NULL) {
            read_display(env, d, win[i]);
        }
        if (s != NULL) {
            count = i + 1;
        }
    }
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        if (p->win_count > p->base && memcmp(p->win[p->base], win[p->base], sizeof win[0]) != 0) {
            p->format_changed = 1;
        }
        memcpy(p->win, win, sizeof win);
        p->win_count = count;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL STB(setBasePlayerDisplayNative)(JNIEnv *env, jobject self, jlong h, jobject display)
{
    int w[5];
    if (display == NULL) {
        return -1;
    }
    read_display(env, display, w);
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        if (memcmp(p->win[p->base], w, sizeof w) != 0) {
            p->format_changed = 1;
        }
        memcpy(p->win[p->base], w, sizeof w);
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

/* Switches the base window and answers with the base-changed event on the calling thread. */
JNIEXPORT jint JNICALL STB(setBasePlayerNative)(JNIEnv *env, jobject self, jlong h, jint index)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    int ok = p != NULL && index >= 0 && index < p->windows;
    if (ok) {
        p->pos = stb_pos(p);
        p->since = now_ms();
        p->base = index;
    }
    pthread_mutex_unlock(&lock);
    if (!ok) {
        return -1;
    }
    notify(env, self, EVT_BASE_CHANGED);
    return 0;
}

JNIEXPORT jlong JNICALL STB(getDownloadByteNum)(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    jlong r = p != NULL ? p->bytes_read : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

/* Starts a session in a thread that raises the events through this object's stbPlayerNotifyFunc. */
JNIEXPORT jint JNICALL STB(startStbNative)(JNIEnv *env, jobject self, jlong h)
{
    pthread_t t;
    pthread_attr_t attr;
    run_t *r = malloc(sizeof *r);
    if (r == NULL) {
        return -1;
    }
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p == NULL || p->url_count == 0) {
        pthread_mutex_unlock(&lock);
        free(r);
        return -1;
    }
    r->handle = h;
    r->session = ++p->session;
    p->pos = p->bookmark > 0 ? p->bookmark : 0;
    p->bookmark = -1;
    p->buf_percent = 0;
    p->rebuffer = 0;
    p->last_error = 0;
    p->resume_state = ST_PAUSED;
    stb_state(p, ST_PREPARING);
    pthread_mutex_unlock(&lock);
    r->self = (*env)->NewGlobalRef(env, self);
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    int rc = pthread_create(&t, &attr, stb_run, r);
    pthread_attr_destroy(&attr);
    if (rc != 0) {
        (*env)->DeleteGlobalRef(env, r->self);
        free(r);
        return -1;
    }
    return 0;
}

JNIEXPORT jint JNICALL STB(playStbNative)(JNIEnv *env, jobject self, jlong h)
{
    int r = 0;
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p == NULL) {
        r = -1;
    } else if (p->state == ST_PAUSED) {
        stb_state(p, ST_PLAYING);
    } else if (p->state == ST_PREPARING || p->state == ST_BUFFERING) {
        p->resume_state = ST_PLAYING;
    } else if (p->state != ST_PLAYING) {
        r = -1;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL STB(pauseStbNative)(JNIEnv *env, jobject self, jlong h)
{
    int r = 0;
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p == NULL) {
        r = -1;
    } else if (p->state == ST_PLAYING) {
        stb_state(p, ST_PAUSED);
    } else if (p->state == ST_PREPARING || p->state == ST_BUFFERING) {
        p->resume_state = ST_PAUSED;
    } else if (p->state != ST_PAUSED) {
        r = -1;
    }
    pthread_mutex_unlock(&lock);
    return r;
}

/* Moves the play time; a running session buffers again, then resumes its play or pause. */
JNIEXPORT jint JNICALL STB(seekToStbNative)(JNIEnv *env, jobject self, jlong h, jint ms)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    long long d = stb_duration(p);
    if (p->state == ST_PLAYING || p->state == ST_PAUSED) {
        p->resume_state = p->state;
    }
    int running = p->state >= ST_PREPARING && p->state <= ST_PAUSED;
    stb_state(p, running ? ST_BUFFERING : p->state);
    p->pos = ms < 0 ? 0 : d > 0 && ms > d ? d : ms;
    if (running) {
        p->buf_percent = 0;
        p->rebuffer = 1;
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

static int stb_stop(jlong h)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        p->session++;
        stb_state(p, ST_STOPPED);
        p->buf_percent = 0;
        p->rebuffer = 0;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL STB(stopStbNative)(JNIEnv *env, jobject self, jlong h)
{
    return stb_stop(h);
}

/* Keeps what is read later: the PEVolume (fields volume, mute) and the bookmark. */
JNIEXPORT jint JNICALL STB(setStbParamNative)(JNIEnv *env, jobject self, jlong h, jint key, jobject para)
{
    int value = 0, is_int = 0, volume = 0, mute = 0;
    if (para == NULL) {
        jclass e = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
        if (e != NULL) (*env)->ThrowNew(env, e, "null parameter");
        return -1;
    }
    jclass c = (*env)->GetObjectClass(env, para);
    if (key == PARAM_VOLUME) {
        jfieldID fv = (*env)->GetFieldID(env, c, "volume", "I");
        jfieldID fm = fv ? (*env)->GetFieldID(env, c, "mute", "Z") : NULL;
        if (fm == NULL) {
            (*env)->ExceptionClear(env);
            return -1;
        }
        volume = (*env)->GetIntField(env, para, fv);
        mute = (*env)->GetBooleanField(env, para, fm);
    } else {
        jmethodID m = (*env)->GetMethodID(env, c, "intValue", "()I");
        if (m == NULL) {
            (*env)->ExceptionClear(env);    /* not a number (a name, an id): nothing to keep */
        } else {
            value = (*env)->CallIntMethod(env, para, m);
            is_int = 1;
        }
    }
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL && key == PARAM_VOLUME) {
        p->volume = volume;
        p->mute = mute;
    } else if (p != NULL && is_int && key == PARAM_BOOKMARK) {
        p->bookmark = value;
    }
    pthread_mutex_unlock(&lock);
    return p != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL STB(setSubStbParamNative)(JNIEnv *env, jobject self, jlong h, jint key,
                                                 jint window, jobject para)
{
    return STB(setStbParamNative)(env, self, h, key, para);
}

JNIEXPORT jint JNICALL STB(getStateNative)(JNIEnv *env, jobject self, jlong h)
{
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    int r = p != NULL ? p->state : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

static long long stb_info(jlong h, int key)
{
    long long r = -1;
    pthread_mutex_lock(&lock);
    stb_t *p = stb(h);
    if (p != NULL) {
        long long d = stb_duration(p), pos = stb_pos(p), ahead;
        switch (key) {
        case INFO_DURATION: r = d; break;
        case INFO_POSITION: r = pos; break;
        case INFO_BUF_PERCENT: r = p->buf_percent; break;
        case INFO_BUF_LENGTH:
            ahead = d > pos ? d - pos : 0;
            r = (ahead < BUFFER_TARGET_MS ? ahead : BUFFER_TARGET_MS) * p->buf_percent / 100;
            break;
        case INFO_STB_TYPE: r = 0; break;  /* a host is no set-top box of a known type */
        case INFO_FORMAT_CHANGE: r = p->format_changed; p->format_changed = 0; break;
        case INFO_ERROR: case INFO_BUF_ERROR: r = p->last_error; break;
        case PARAM_VOLUME: r = p->mute ? 0 : p->volume; break;  /* the volume heard */
        default: break;
        }
    }
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL STB(getInfoIntegerNative)(JNIEnv *env, jobject self, jlong h, jint key)
{
    return (jint)stb_info(h, key);
}

JNIEXPORT jlong JNICALL STB(getInfoLongNative)(JNIEnv *env, jobject self, jlong h, jint key)
{
    return stb_info(h, key);
}

/* 0 for a known handle, else -1: the natives that keep nothing (nothing is drawn on a host). */
static int stb_known(jlong h)
{
    pthread_mutex_lock(&lock);
    int r = stb(h) != NULL ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL STB(redrawFrameNative)(JNIEnv *env, jobject self, jlong h)
{
    return stb_known(h);
}

JNIEXPORT jint JNICALL STB(setSessionIdNative)(JNIEnv *env, jobject self, jlong h, jstring id)
{
    return stb_known(h);
}

JNIEXPORT jint JNICALL STB(startFullScreenNative)(JNIEnv *env, jobject self, jlong h)
{
    return stb_known(h);
}

/* Leaving full screen stops the session (the Java side marks it stopped and starts again). */
JNIEXPORT jint JNICALL STB(stopFullScreenNative)(JNIEnv *env, jobject self, jlong h)
{
    return stb_stop(h);
}
