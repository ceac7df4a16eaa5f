// Stand-in for the cloud storage SDK: where and how to upload (bucket, mime type, callback params).
package com.cloudstorage.io;

public class UploadOptions {
    public final String bucket;
    public String mimeType;
    public String params;

    public UploadOptions(String bucket) {
        this.bucket = bucket;
    }
}
