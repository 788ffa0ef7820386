/*
 * Value object filled from JSON that can also travel between components as a Parcelable; the four
 * strings are written and read back in one fixed order.
 */
package com.dorsanix.client.component.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A cached web package: which software, which version, and the folder name it unpacks to. */
public class PlistPackageBean implements Parcelable {
    private String software_id;
    private String version_id;
    private String app_package_name;
    private String version;

    public String getSoftware_id() {
        return software_id;
    }

    public String getVersion_id() {
        return version_id;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR must read in exactly this order, because a Parcel stores values without names
        // and swapping two lines would silently swap two fields.
        dest.writeString(software_id);
        dest.writeString(version_id);
        dest.writeString(app_package_name);
        dest.writeString(version);
    }

    public static final Creator<PlistPackageBean> CREATOR = new Creator<PlistPackageBean>() {
        @Override
        public PlistPackageBean createFromParcel(Parcel in) {
            // Fields are set directly because the class has no setters or constructor arguments.
            PlistPackageBean bean = new PlistPackageBean();
            bean.software_id = in.readString();
            bean.version_id = in.readString();
            bean.app_package_name = in.readString();
            bean.version = in.readString();
            return bean;
        }

        @Override
        public PlistPackageBean[] newArray(int size) {
            return new PlistPackageBean[size];
        }
    };
}
