/*
 * Holds three strings, a download URL, a file body and a file name, read and written only through
 * the accessors.
 */
package com.dortetix.android.module.configuration;

public class Data {

    /**
     * Fields keep snake_case names behind camelCase accessors, so renaming a field can change the
     * key that field-based JSON mapping such as Gson's default binds to.
     */
    private String download_url;

    private String file_body;

    private String file_name;

    public String getDownloadUrl() {
        return download_url;
    }

    public String getFileBody() {
        return file_body;
    }

    public String getFileName() {
        return file_name;
    }

    public void setDownloadUrl(String download_url) {
        this.download_url = download_url;
    }

    public void setFileBody(String file_body) {
        this.file_body = file_body;
    }

    public void setFileName(String file_name) {
        this.file_name = file_name;
    }

}
