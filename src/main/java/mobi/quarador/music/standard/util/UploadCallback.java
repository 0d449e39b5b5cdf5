package mobi.quarador.music.standard.util;

/**
 * Result of an S3Uploader upload: the public URL of the stored file, or failure.
 */
public interface UploadCallback {
    void onSuccess(String url);

    void onFailure();
}
