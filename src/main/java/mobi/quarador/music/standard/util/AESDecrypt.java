/*
 * Singleton wrapper around decodeFileFdFromJNI, whose body is native code loaded from the
 * crypt_file library when this class is first initialized.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import java.io.FileDescriptor;

public class AESDecrypt {

	static {
		System.loadLibrary("crypt_file");
	}
	public Context context;
	private static final AESDecrypt obj = new AESDecrypt();

	private AESDecrypt() {
	}

	public static AESDecrypt getInstance() {
		return obj;

	}

	public native int decodeFileFdFromJNI(String var_key, FileDescriptor outputFd, long offset, long length);
}
