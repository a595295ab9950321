/* Stand-in for the app's C++ side: implements QtFullscreenActivity.cppCallback and prints each
   call, type and message, on standard output. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_pw_qt_phone_QtFullscreenActivity_cppCallback(JNIEnv *env, jobject self,
		jint type, jstring message) {
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	printf("cppCallback %d %s\n", (int) type, text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, message, text);
}
