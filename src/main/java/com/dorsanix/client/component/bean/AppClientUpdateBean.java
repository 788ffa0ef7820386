/*
 * Answer envelope of the client update request, whose serviceResult is the offered release; Gson
 * fills the snake_case fields from JSON keys of the same names.
 */
package com.dorsanix.client.component.bean;

public class AppClientUpdateBean extends BaseBean<AppClientUpdateBean.Release> {

    /** The client release the server offers. */
    public static class Release {
        private int current_inner_version;
        private String current_version;
        private String file_hash_code;
        private String download_url;

        public int getCurrent_inner_version() {
            return current_inner_version;
        }

        public String getCurrent_version() {
            return current_version;
        }

        public String getFile_hash_code() {
            return file_hash_code;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
