/*
 * Describes one site city and can travel between Android components as a Parcelable. The protected
 * constructor reads the three strings in exactly the order writeToParcel wrote them, and CREATOR
 * is the static factory that Parcel-based unpacking looks up. The public no-argument constructor
 * leaves every field null until something else fills it. Adding a field means adding it at the
 * same spot in both the reading constructor and writeToParcel, or every field after it is read
 * wrong.
 */
package cn.calsaza.nativeui.server.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the site. Its JSON is the HN_siteCityInfo cookie.
 */
public class SiteCityResp implements Parcelable {

    private String cityId;
    private String chineseName;
    private String domain;

    public SiteCityResp() {
    }

    protected SiteCityResp(Parcel in) {
        cityId = in.readString();
        chineseName = in.readString();
        domain = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through this field. It must stay public, static and
     * named CREATOR.
     */
    public static final Creator<SiteCityResp> CREATOR = new Creator<SiteCityResp>() {
        @Override
        public SiteCityResp createFromParcel(Parcel in) {
            return new SiteCityResp(in);
        }

        @Override
        public SiteCityResp[] newArray(int size) {
            return new SiteCityResp[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(chineseName);
        dest.writeString(domain);
    }

    public String getCityId() {
        return cityId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getDomain() {
        return domain;
    }
}
