/*
 * Singleton holding one S3 client set to the US West 2 region, with its endpoint taken from the
 * "quarador.server" system property or the regional default. upload stores the caller's callback
 * on the instance and starts an S3UploadTask, which copies that callback when constructed, so
 * overlapping uploads each report to their own callback.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;

public final class S3Uploader {
	private static final S3Uploader INSTANCE = new S3Uploader();
	public Context context;

	AmazonS3 s3Client;
	UploadCallback callback;

    private S3Uploader() {
        BasicAWSCredentials credential = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY_ID", "YOUR_AWS_SECRET_ACCESS_KEY");
        s3Client = new  AmazonS3Client(credential);
        s3Client.setRegion(Region.getRegion(Regions.US_WEST_2));
        // Called after setRegion, so this endpoint is the one the client uses.
        s3Client.setEndpoint(System.getProperty("quarador.server", "https://s3-us-west-2.amazonaws.com"));
    }

	public static S3Uploader getInstance() {
		return INSTANCE;
	}

	public final void upload(final String bucketName, final String pictureFolderName, final String folderName, final String filePath, final UploadCallback uploadCallback) {
		// Must be set before the task is built, because the task's constructor reads this field.
		callback = uploadCallback;
		final S3UploadTask task = new S3UploadTask(this);
		task.execute(bucketName, pictureFolderName, folderName, filePath);
	}
}
