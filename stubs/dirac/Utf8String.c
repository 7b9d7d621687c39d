/*
 * Stand-in for the Dirac Live engine library "onkdirac": native methods of com.obmelio.jp.dirac.Utf8String
 * (a text held natively for the engine's calls, e.g. Exporter.send's slot name and description).
 */
#include <stdlib.h>
#include <string.h>
#include "onkdirac.h"

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Utf8String_nativeCreate(JNIEnv *env, jobject self, jstring text)
{
    const char *chars = text != NULL ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    onkdirac_set_ptr(env, self, strdup(chars != NULL ? chars : ""));
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, text, chars);
    }
}

JNIEXPORT void JNICALL
Java_com_obmelio_jp_dirac_Utf8String_nativeDestroy(JNIEnv *env, jobject self)
{
    free(onkdirac_get_ptr(env, self));
    onkdirac_set_ptr(env, self, NULL);
}
