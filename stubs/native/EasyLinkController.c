/*
 * Stand-in for libEasyLinkController, the EasyLink encoder library that
 * com.bravevan.library.smartlink.EaszyLinkController loads (a device-side native library that can't be had).
 * It frames the Wi-Fi password as a plain message and hands it back to the Java sender, the private
 * EaszyLinkController.beginSearch(byte[]), which multicasts it and returns when the search ends.
 * Message: [n] [n password bytes (UTF-8)] [checksum high] [checksum low]; the checksum covers the first
 * n + 1 bytes and is computed like EaszyLinkController.check_sum (signed bytes summed, carries folded, inverted).
 * Built by pom.xml into target/native/libEasyLinkController.so.
 */
#include <jni.h>
#include <string.h>

/* Calls the private Java sender beginSearch(byte[]); true unless it threw. */
static jboolean begin_search(JNIEnv *env, jobject self, jbyteArray message) {
	jmethodID mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "beginSearch", "([B)V");
	if (mid == NULL) return JNI_FALSE;
	(*env)->CallVoidMethod(env, self, mid, message);
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_bravevan_library_smartlink_EaszyLinkController_withPassword2Search(JNIEnv *env, jobject self, jstring password) {
	signed char msg[258];
	const char *pw;
	long long sum = 0;
	jsize n, i;
	jbyteArray arr;
	if (password == NULL) return JNI_FALSE;
	pw = (*env)->GetStringUTFChars(env, password, NULL);
	if (pw == NULL) return JNI_FALSE;
	n = (jsize) strlen(pw);
	if (n > 255) {
		(*env)->ReleaseStringUTFChars(env, password, pw);
		return JNI_FALSE;
	}
	msg[0] = (signed char) n;
	memcpy(msg + 1, pw, n);
	(*env)->ReleaseStringUTFChars(env, password, pw);
	for (i = 0; i <= n; i++) sum += msg[i];
	while ((sum >> 16) > 0) sum = (sum & 0xFFFF) + (sum >> 16);
	sum = ~sum & 0xFFFF;
	msg[n + 1] = (signed char) (sum >> 8);
	msg[n + 2] = (signed char) sum;
	arr = (*env)->NewByteArray(env, n + 3);
	if (arr == NULL) return JNI_FALSE;
	(*env)->SetByteArrayRegion(env, arr, 0, n + 3, msg);
	return begin_search(env, self, arr);
}

JNIEXPORT jboolean JNICALL Java_com_bravevan_library_smartlink_EaszyLinkController_test(JNIEnv *env, jobject self, jbyteArray message) {
	if (message == NULL) return JNI_FALSE;
	return begin_search(env, self, message);
}
