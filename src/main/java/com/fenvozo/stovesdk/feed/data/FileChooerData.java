/*
 * Process-wide singleton holding one pending media pick: whether it came from an invoke, the
 * accept type, a temporary card number and the chosen file Uri. The fields are filled in as the
 * pick proceeds, and init clears every one of them so that the next pick starts from nothing.
 * getMediaType derives the upload's media type name from the stored accept type.
 */
package com.fenvozo.stovesdk.feed.data;

import android.net.Uri;

import java.util.Locale;

/** The media pick that the web page started with "chooseMedia", kept until its upload ends. */
public class FileChooerData {
    private static FileChooerData instance;
    private boolean isFromInvoke;
    private String acceptType;
    private String tempCardNo;
    private Uri fileUri;

    /**
     * synchronized so that concurrent first calls create only one instance; the fields themselves
     * are not guarded.
     */
    public static synchronized FileChooerData getInstance() {
        if (instance == null) {
            instance = new FileChooerData();
        }
        return instance;
    }

    /**
     * Resets all four fields to false or null.
     */
    public void init() {
        isFromInvoke = false;
        acceptType = null;
        tempCardNo = null;
        fileUri = null;
    }

    public boolean isFromInvoke() {
        return isFromInvoke;
    }

    public void setIsFromInvoke(boolean isFromInvoke) {
        this.isFromInvoke = isFromInvoke;
    }

    public void setAcceptType(String acceptType) {
        this.acceptType = acceptType;
    }

    // The upload's media type from the accept type: "image/*" -> "IMAGE", "video/*" -> "VIDEO".
    public String getMediaType() {
        if (acceptType == null) {
            return null;
        }
        int slash = acceptType.indexOf('/');
        // Without a slash the whole value is used, e.g. " image " -> "IMAGE". Locale.US keeps the
        // upper-casing independent of the device language.
        return (slash < 0 ? acceptType : acceptType.substring(0, slash)).trim().toUpperCase(Locale.US);
    }

    public String getTempCardNo() {
        return tempCardNo;
    }

    public void setTempCardNo(String tempCardNo) {
        this.tempCardNo = tempCardNo;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }
}
