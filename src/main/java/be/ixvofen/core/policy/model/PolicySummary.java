/*
 * Lets a summary page travel in a Parcel, as Policy does with its list through
 * createTypedArrayList and writeTypedList. The constructor reads the title and then the body, in
 * the same order that writeToParcel writes them. Changing one order without the other would swap
 * or corrupt the fields.
 */
package be.ixvofen.core.policy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a policy's summary: a title and an HTML body.
 */
public class PolicySummary implements Parcelable {

    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public PolicySummary(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PolicySummary> CREATOR = new Parcelable.Creator<PolicySummary>() {
        public PolicySummary createFromParcel(Parcel in) {
            return new PolicySummary(in);
        }

        public PolicySummary[] newArray(int size) {
            return new PolicySummary[size];
        }
    };
}
