/* Stand-in for the cocos2d-x engine's native library libcocos2dlua (the engine is not rebuilt):
 * only the native method that AppActivity calls at start. The game is played in landscape. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}
