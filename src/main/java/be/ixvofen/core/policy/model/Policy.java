package be.ixvofen.core.policy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A policy the user is asked to accept: its name (the server's key for it), title, full HTML text, the summary
 * pages shown before the choice, and the user's answer so far (null when the user has not answered yet).
 */
public class Policy implements Parcelable {

    private String name;
    private String title;
    private String text;
    private List<PolicySummary> summaries;
    private Consent consent;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public List<PolicySummary> getSummaries() {
        return summaries != null ? summaries : new ArrayList<>();
    }

    public Consent getConsent() {
        return consent;
    }

    public Policy(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.summaries = in.createTypedArrayList(PolicySummary.CREATOR);
        this.consent = in.readParcelable(Consent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.text);
        parcel.writeTypedList(this.summaries);
        parcel.writeParcelable(this.consent, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        public Policy createFromParcel(Parcel in) {
            return new Policy(in);
        }

        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
