package com.dorsanix.client.component.bean.updatebean;

/** One web package version as reported to the server. */
public class UpdateCurPackBean {
    private final String software_id;
    private final String version_id;

    public UpdateCurPackBean(String software_id, String version_id) {
        this.software_id = software_id;
        this.version_id = version_id;
    }
}
