/*
 * Stand-in for the native game engine (libgambit_game), which is not rebuilt here.
 * Each native method that the Java shell calls logs its call as name(arguments) through
 * gambit.GambitJNIHelper.logWrite; nonce() hands a fresh nonce to BillingIntegration.onNonce,
 * as the engine does. isdev() is false and adShown answers true.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static void log_call(JNIEnv *env, const char *fmt, ...)
{
    va_list args;
    va_start(args, fmt);
    int len = vsnprintf(NULL, 0, fmt, args);
    va_end(args);
    char *text = malloc(len + 1);
    va_start(args, fmt);
    vsnprintf(text, len + 1, fmt, args);
    va_end(args);

    jclass helper = (*env)->FindClass(env, "gambit/GambitJNIHelper");
    jmethodID logWrite = (*env)->GetStaticMethodID(env, helper, "logWrite", "(Ljava/lang/String;)V");
    jstring line = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticVoidMethod(env, helper, logWrite, line);
    (*env)->DeleteLocalRef(env, line);
    (*env)->DeleteLocalRef(env, helper);
    free(text);
}

/* A copy of a Java string, "null" for a null one; the caller frees it. */
static char *copy_string(JNIEnv *env, jstring s)
{
    if (s == NULL)
        return strdup("null");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void log_string_call(JNIEnv *env, const char *name, jstring s)
{
    char *text = copy_string(env, s);
    log_call(env, "%s(%s)", name, text);
    free(text);
}

#define LOG_PLAIN(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c) { log_call(env, #name "()"); }
#define LOG_INT(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jint v) { log_call(env, #name "(%d)", v); }
#define LOG_STRING(cls, name) \
    JNIEXPORT void JNICALL Java_##cls##_##name(JNIEnv *env, jclass c, jstring s) { log_string_call(env, #name, s); }

/* gambit.GambitJNI */
LOG_PLAIN(gambit_GambitJNI, step)
LOG_PLAIN(gambit_GambitJNI, destroy)
LOG_PLAIN(gambit_GambitJNI, pause)
LOG_PLAIN(gambit_GambitJNI, resume)
LOG_PLAIN(gambit_GambitJNI, back)
LOG_PLAIN(gambit_GambitJNI, alertDialogResponse)
LOG_INT(gambit_GambitJNI, alertDialogQuestionResponse)
LOG_PLAIN(gambit_GambitJNI, reloadtextures)
LOG_STRING(gambit_GambitJNI, setAPKPath)

JNIEXPORT void JNICALL Java_gambit_GambitJNI_init(JNIEnv *env, jclass c, jint width, jint height)
{
    log_call(env, "init(%d, %d)", width, height);
}

JNIEXPORT jboolean JNICALL Java_gambit_GambitJNI_isdev(JNIEnv *env, jclass c)
{
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_gambit_GambitJNI_touch(JNIEnv *env, jclass c, jint type, jfloat x, jfloat y,
                                                   jint pointer, jlong time)
{
    log_call(env, "touch(%d, %g, %g, %d, %lld)", type, x, y, pointer, (long long) time);
}

JNIEXPORT void JNICALL Java_gambit_GambitJNI_accel(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    log_call(env, "accel(%g, %g, %g)", x, y, z);
}

JNIEXPORT jboolean JNICALL Java_gambit_GambitJNI_adShown(JNIEnv *env, jclass c, jint code)
{
    log_call(env, "adShown(%d)", code);
    return JNI_TRUE;
}

/* org.torletor.integrations.BillingIntegration */
LOG_INT(org_torletor_integrations_BillingIntegration, purchased)
LOG_INT(org_torletor_integrations_BillingIntegration, InvComplete)

JNIEXPORT void JNICALL Java_org_torletor_integrations_BillingIntegration_sign(JNIEnv *env, jclass c,
                                                                              jstring signature, jstring data)
{
    char *s = copy_string(env, signature), *d = copy_string(env, data);
    log_call(env, "sign(%s, %s)", s, d);
    free(s);
    free(d);
}

JNIEXPORT void JNICALL Java_org_torletor_integrations_BillingIntegration_purchasedAmazon(JNIEnv *env, jclass c,
                                                                                         jint response, jstring user, jstring token)
{
    char *u = copy_string(env, user), *t = copy_string(env, token);
    log_call(env, "purchasedAmazon(%d, %s, %s)", response, u, t);
    free(u);
    free(t);
}

JNIEXPORT void JNICALL Java_org_torletor_integrations_BillingIntegration_nonce(JNIEnv *env, jclass billing)
{
    log_call(env, "nonce()");
    jlong nonce = 0;
    FILE *random = fopen("/dev/urandom", "rb");
    if (random != NULL) {
        if (fread(&nonce, sizeof nonce, 1, random) != 1)
            nonce = 0;
        fclose(random);
    }
    nonce &= 0x7fffffffffffffffLL;
    jmethodID onNonce = (*env)->GetStaticMethodID(env, billing, "onNonce", "(J)V");
    (*env)->CallStaticVoidMethod(env, billing, onNonce, nonce);
}

/* org.torletor.integrations.FacebookIntegration */
LOG_STRING(org_torletor_integrations_FacebookIntegration, facebookDidLogin)
LOG_STRING(org_torletor_integrations_FacebookIntegration, facebookSetPlayerId)
LOG_PLAIN(org_torletor_integrations_FacebookIntegration, facebookDidPost)
LOG_PLAIN(org_torletor_integrations_FacebookIntegration, facebookDidInvite)

JNIEXPORT void JNICALL Java_org_torletor_integrations_FacebookIntegration_facebookRequestLoggedInUserFriendsResponse(
    JNIEnv *env, jclass c, jstring info, jboolean success)
{
    char *text = copy_string(env, info);
    log_call(env, "facebookRequestLoggedInUserFriendsResponse(%s, %s)", text, success ? "true" : "false");
    free(text);
}
