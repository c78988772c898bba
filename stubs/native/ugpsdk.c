/* Stand-in for libugpsdk, UC's closed native library behind cn.uc.paysdk.common.utils.NativeApi.
   Built by the Maven build with gcc for this machine and packed as the asset libugpsdk/armeabi/libugpsdk.sdk.
   Initialize answers -1 (pay_png_not_found) when the asset UCPaySDK/pay.png can't be opened, else 0. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_cn_uc_paysdk_common_utils_NativeApi_Initialize(JNIEnv *env, jclass cls,
        jobject context, jobject bundle, jobject assets, jstring filesDir) {
    jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open",
            "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, assets, open, (*env)->NewStringUTF(env, "UCPaySDK/pay.png"));
    if ((*env)->ExceptionCheck(env) || in == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V"));
    (*env)->ExceptionClear(env);
    return 0;
}
