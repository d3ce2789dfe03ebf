/*
 * Maps a picked Uri to a file path. File Uris give their path directly. Document Uris from the
 * external storage, downloads and media providers are mapped through their document id. Anything
 * else is resolved by querying the content resolver for the _data column. The result is null when
 * the Uri is null or no path is found.
 */
package com.fenvozo.stovesdkcore.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Turns a picked content Uri into a file system path. */
public class RealPathUtil {
    private static final String TAG = "RealPathUtil";

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form type:rest; for example, "image:42" splits into "image"
            // and "42".
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The part before the colon is not used, so the path is always built under the
                // primary external storage directory. An id without a colon gives the storage root
                // followed by a slash.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // The numeric document id becomes the row id appended to the public downloads
                    // Uri.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // Non-numeric document id: query the document Uri itself below.
                }
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Any type other than "video" or "audio", including "image", uses the images
                // table, and the part after the colon selects the row by _id.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        // Reached for plain content Uris, for non-numeric download ids, for other document
        // providers and for media ids without a colon.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            // Only the _data column is requested. A provider without that column makes
            // getColumnIndexOrThrow throw, which is logged and gives null. The finally block
            // closes the cursor on every path, including the early return.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            StoveLogger.e(TAG, "getDataColumn : " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
