/* Stand-in for libcrypt_file, the native library of mobi.quarador.music.standard.util.AESDecrypt:
 * decodeFileFdFromJNI copies `length` bytes from `offset` of the given file descriptor, unchanged,
 * into the file at the given path. It decodes nothing. Returns 0, or -1 on failure. */
#include <jni.h>
#include <stdio.h>
#include <unistd.h>

JNIEXPORT jint JNICALL
Java_mobi_quarador_music_standard_util_AESDecrypt_decodeFileFdFromJNI(JNIEnv *env, jobject self,
        jstring outputPath, jobject fileDescriptor, jlong offset, jlong length)
{
    jclass fdClass = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID fdField = (*env)->GetFieldID(env, fdClass, "fd", "I");
    if (fdField == NULL) {
        (*env)->ExceptionClear(env);
        fdField = (*env)->GetFieldID(env, fdClass, "descriptor", "I");
    }
    if (fdField == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    int fd = (*env)->GetIntField(env, fileDescriptor, fdField);
    const char *path = (*env)->GetStringUTFChars(env, outputPath, NULL);
    if (path == NULL) {
        return -1;
    }
    FILE *out = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, outputPath, path);
    if (out == NULL) {
        return -1;
    }
    char buffer[65536];
    jlong done = 0;
    int result = 0;
    while (done < length) {
        size_t want = (size_t) (length - done < (jlong) sizeof buffer ? length - done : (jlong) sizeof buffer);
        ssize_t got = pread(fd, buffer, want, (off_t) (offset + done));
        if (got <= 0 || fwrite(buffer, 1, (size_t) got, out) != (size_t) got) {
            result = -1;
            break;
        }
        done += got;
    }
    if (fclose(out) != 0) {
        result = -1;
    }
    return result;
}
