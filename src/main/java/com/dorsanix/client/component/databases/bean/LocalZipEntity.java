package com.dorsanix.client.component.databases.bean;

/** A downloaded web package zip: where it lies and the package's JSON. */
public class LocalZipEntity {
    private final String path;
    private final String json;

    public LocalZipEntity(String path, String json) {
        this.path = path;
        this.json = json;
    }

    public String getPath() {
        return path;
    }

    public String getJson() {
        return json;
    }
}
