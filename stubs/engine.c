/*
 * Stand-in for the game's native engine: the library "app" that unbalance.App loads.
 * Each of App's 19 native functions prints its name and arguments to stderr, after the id of
 * the thread that called it, and does nothing more.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <sys/syscall.h>
#include <unistd.h>

static void say(const char *fmt, ...)
{
    char line[2048];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    fprintf(stderr, "engine[%ld] %s\n", (long) syscall(SYS_gettid), line);
}

#define CHARS(s, c) const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null"
#define RELEASE(s, c) if (s) (*env)->ReleaseStringUTFChars(env, s, c)

/* name(s) for the functions that take one string */
static void say_string(JNIEnv *env, const char *name, jstring s)
{
    CHARS(s, c);
    say("%s(%s)", name, c);
    RELEASE(s, c);
}

#define NO_ARGS(name) \
    JNIEXPORT void JNICALL Java_unbalance_App_##name(JNIEnv *env, jclass cls) { say(#name "()"); }

NO_ARGS(start)
NO_ARGS(save)
NO_ARGS(run)
NO_ARGS(resume)
NO_ARGS(suspend)
NO_ARGS(stop)
NO_ARGS(gc)
NO_ARGS(onMemoryWarning)

JNIEXPORT void JNICALL Java_unbalance_App_onStopSound(JNIEnv *env, jclass cls, jlong soundId)
{
    say("onStopSound(%lld)", (long long) soundId);
}

JNIEXPORT void JNICALL Java_unbalance_App_setAppName(JNIEnv *env, jclass cls, jstring name, jstring extName)
{
    CHARS(name, c1);
    CHARS(extName, c2);
    say("setAppName(%s, %s)", c1, c2);
    RELEASE(name, c1);
    RELEASE(extName, c2);
}

JNIEXPORT void JNICALL Java_unbalance_App_setAppVerStr(JNIEnv *env, jclass cls, jstring name)
{
    say_string(env, "setAppVerStr", name);
}

JNIEXPORT void JNICALL Java_unbalance_App_setApkPath(JNIEnv *env, jclass cls, jobject context, jstring path)
{
    CHARS(path, c);
    say("setApkPath(%s, %s)", context ? "Context" : "null", c);
    RELEASE(path, c);
}

JNIEXPORT void JNICALL Java_unbalance_App_setDocPath(JNIEnv *env, jclass cls, jstring path)
{
    say_string(env, "setDocPath", path);
}

JNIEXPORT void JNICALL Java_unbalance_App_setDefLang(JNIEnv *env, jclass cls, jstring lang)
{
    say_string(env, "setDefLang", lang);
}

JNIEXPORT void JNICALL Java_unbalance_App_setAssetMgr(JNIEnv *env, jclass cls, jobject mgr)
{
    say("setAssetMgr(%s)", mgr ? "AssetManager" : "null");
}

JNIEXPORT void JNICALL Java_unbalance_App_setViewSize(JNIEnv *env, jclass cls, jint w, jint h)
{
    say("setViewSize(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_unbalance_App_setDefViewSize(JNIEnv *env, jclass cls, jint w, jint h, jfloat density)
{
    say("setDefViewSize(%d, %d, %g)", w, h, density);
}

JNIEXPORT void JNICALL Java_unbalance_App_setInputEvent(JNIEnv *env, jclass cls, jint type, jint id, jfloat x, jfloat y, jdouble time)
{
    say("setInputEvent(%d, %d, %g, %g, %.3f)", type, id, x, y, time);
}

JNIEXPORT void JNICALL Java_unbalance_App_setDirectionType(JNIEnv *env, jclass cls, jint type, jboolean isInit)
{
    say("setDirectionType(%d, %s)", type, isInit ? "true" : "false");
}
