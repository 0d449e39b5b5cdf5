/*
 * Uploads one local file to S3 off the main thread and reports a public URL for it. It creates the
 * bucket if missing, writes a zero-length folder marker object, uploads the file under a timestamp
 * key that keeps the file's extension, grants public read on that object and builds its URL. The
 * client comes from the owning S3Uploader, while the callback is copied at construction and called
 * on the main thread in onPostExecute.
 */
package mobi.quarador.music.standard.util;

import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.GroupGrantee;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

final class S3UploadTask extends AsyncTask<String, Integer, Boolean> {
	/**
	 * Set only when the upload succeeds and read in onPostExecute.
	 */
	private String shareLink;
	final S3Uploader owner;
	// Each task keeps the callback its upload was given, so a later upload cannot take its result.
	private final UploadCallback callback;

	S3UploadTask(final S3Uploader s3Uploader) {
		owner = s3Uploader;
		callback = s3Uploader.callback;
	}

	@Override
	protected final Boolean doInBackground(final String... params) {
		// Parameters are positional: bucket, picture folder, folder, file path; fewer than four
		// throws before any upload.
		final String bucketName = params[0];
		final String pictureFolderName = params[1];
		final String folderName = params[2];
		final String filePath = params[3];

		return uploadFile(bucketName, pictureFolderName, folderName, filePath);
	}

	@Override
	protected final void onPostExecute(final Boolean taskSuccess) {
		// A newer task has already copied its own callback, so clearing the shared field does not
		// take that result away.
		owner.callback = null;
		if (callback != null) {
			// doInBackground returns a primitive boolean, so this unboxing always has a value.
			if (taskSuccess) {
				callback.onSuccess(shareLink);
			} else {
				callback.onFailure();
			}
		}
	}

	private boolean uploadFile(final String bucketName, final String pictureFolderName, final String folderName, final String filePath) {
		boolean taskSuccess = false;

		File file = new File(filePath);

		String fileName = file.getName();
		// The extension runs from the last dot, so "song.mp3" gives ".mp3"; a name without a dot
		// gives "".
		int index = fileName.lastIndexOf(".");
		String extendName = "";
		if (index != -1){
			extendName = fileName.substring(index);
		}
		try {
			if(owner.s3Client.doesBucketExist(bucketName) == false){
				new StringBuilder("bucket[").append(bucketName).append("] not exist");
				owner.s3Client.createBucket(bucketName);
			}
			new StringBuilder("bucket[").append(bucketName).append("] exist");
			AmazonS3 as3 = owner.s3Client;
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentLength(0);
			InputStream input = new ByteArrayInputStream(new byte[0]);
			// The marker key ends in "/" and has content length 0, matching the empty stream.
			as3.putObject(new PutObjectRequest(bucketName, pictureFolderName + "/" + folderName + "/", input, metadata));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// The key has the form picture folder/folder/yyyyMMddHHmmss plus extension, so two
			// uploads in the same second to the same folder with the same extension get the same
			// key.
			String key = pictureFolderName + "/" + folderName + "/" + dateFormat.format(new Date()) + extendName;
			new StringBuilder("path: ").append(filePath).append(", key: ").append(key);
			owner.s3Client.putObject(new PutObjectRequest(bucketName, key, file));

			// The object's ACL is read, extended with read access for all users, and written back.
			AccessControlList acl = owner.s3Client.getObjectAcl(bucketName, key);
			acl.grantPermission(GroupGrantee.AllUsers, Permission.Read);
			owner.s3Client.setObjectAcl(bucketName, key, acl);

			// The cast relies on the client being the AmazonS3Client built by S3Uploader.
			URL  myStr = ((AmazonS3Client)owner.s3Client).getUrl(bucketName, key);
			shareLink = myStr.toString();
			new StringBuilder("shareLink: ").append(shareLink);

			taskSuccess = true;
		} catch (final AmazonServiceException e) {
			Log.e("AmazonS3", "doTask - AmazonServiceException: " + e);
		} catch (final AmazonClientException e) {
			Log.e("AmazonS3", "doTask - AmazonClientException: " + e);
		}

		return taskSuccess;
	}
}
