/*
 * Parcelable wrapper for one consent flag. The flag is written as a single byte, 1 when positive
 * and 0 otherwise, and read back as true for any nonzero byte. CREATOR rebuilds instances through
 * the Parcel constructor.
 */
package be.ixvofen.core.policy.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Consent implements Parcelable {

    private boolean positive;

    public boolean isPositive() {
        return positive;
    }

    public Consent(Parcel in) {
        this.positive = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (this.positive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Consent createFromParcel(Parcel in) {
            return new Consent(in);
        }

        public Consent[] newArray(int size) {
            return new Consent[size];
        }
    };
}
