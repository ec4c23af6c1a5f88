/*
 * Flattens an OrgsResponseModel into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR.createFromParcel each open a new IdentityCollection and delegate to the static write and
 * read, which also accept a collection shared across a larger parcel. write emits an identity key
 * and then sixteen values, thirteen strings, two booleans as ints and the followers int, and read
 * consumes them in the identical order, so the two methods must always change together.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrgsResponseModel$$Parcelable implements Parcelable, ParcelWrapper<OrgsResponseModel> {

    private OrgsResponseModel orgsResponseModel;

    public OrgsResponseModel$$Parcelable(OrgsResponseModel orgsResponseModel) {
        this.orgsResponseModel = orgsResponseModel;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<OrgsResponseModel$$Parcelable> CREATOR = new Creator<OrgsResponseModel$$Parcelable>() {
    	@SuppressWarnings("unchecked")
    public OrgsResponseModel$$Parcelable createFromParcel(Parcel in) {
            return new OrgsResponseModel$$Parcelable(read(in, new IdentityCollection()));
        }

        public OrgsResponseModel$$Parcelable[] newArray(int size) {
            return new OrgsResponseModel$$Parcelable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(orgsResponseModel, parcel, flags, new IdentityCollection());
    }

    public static void write(OrgsResponseModel orgsResponseModel, Parcel parcel, int flags, IdentityCollection identity) {
        // If this model was already written into the same parcel, only its key is emitted and read
        // returns the instance it built for that key, so one organisation object referenced twice
        // comes back as one.
        int identityKey = identity.getKey(orgsResponseModel);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(orgsResponseModel));
            // The sixteen values go out in this fixed order, which read repeats line for line;
            // inserting, removing or reordering a field in only one method shifts every later
            // value into the wrong field or misreads an int as a string.
            parcel.writeString(orgsResponseModel.preview);
            parcel.writeString(orgsResponseModel.ref_userb_spend);
            parcel.writeString(orgsResponseModel.address);
            parcel.writeString(orgsResponseModel.addresses_list);
            // showPromo travels as 1 or 0; read maps only 1 back to true.
            parcel.writeInt(orgsResponseModel.showPromo?1:0);
            parcel.writeString(orgsResponseModel.temp_balance_value);
            parcel.writeString(orgsResponseModel.display_name);
            parcel.writeString(orgsResponseModel.promo);
            parcel.writeString(orgsResponseModel.ref_userb_balls);
            parcel.writeInt(orgsResponseModel.followers);
            parcel.writeString(orgsResponseModel.ref_usera_balls);
            parcel.writeString(orgsResponseModel.b_balance);
            parcel.writeString(orgsResponseModel.e_balance);
            parcel.writeString(orgsResponseModel.id);
            parcel.writeString(orgsResponseModel.temp_balance_text);
            // Same 1 or 0 encoding; a model that goes out with need_show_temp_balance_text true
            // comes back with it true.
            parcel.writeInt(orgsResponseModel.need_show_temp_balance_text?1:0);
        }
    }

    public OrgsResponseModel getParcel() {
        return orgsResponseModel;
    }

    @SuppressWarnings("unchecked")
    public static OrgsResponseModel read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)){
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrgsResponseModel) identity.get(identityKey);
        } else {
            // The key is reserved and filled with the new object before any field is read, so a
            // nested reference to it resolves; reaching a key still marked reserved throws instead
            // of recursing without end.
            int reservation = identity.reserve();
        	OrgsResponseModel orgsResponseModel = new OrgsResponseModel();
        	identity.put(reservation, orgsResponseModel);
            // A null string written by write comes back null here and replaces any field
            // initializer, so temp_balance_value and temp_balance_text are not forced back to "".
            orgsResponseModel.preview = parcel.readString();
            orgsResponseModel.ref_userb_spend = parcel.readString();
            orgsResponseModel.address = parcel.readString();
            orgsResponseModel.addresses_list = parcel.readString();
            orgsResponseModel.showPromo = parcel.readInt()==1;
            orgsResponseModel.temp_balance_value = parcel.readString();
            orgsResponseModel.display_name = parcel.readString();
            orgsResponseModel.promo = parcel.readString();
            orgsResponseModel.ref_userb_balls = parcel.readString();
            orgsResponseModel.followers = parcel.readInt();
            orgsResponseModel.ref_usera_balls = parcel.readString();
            orgsResponseModel.b_balance = parcel.readString();
            orgsResponseModel.e_balance = parcel.readString();
            orgsResponseModel.id = parcel.readString();
            orgsResponseModel.temp_balance_text = parcel.readString();
            orgsResponseModel.need_show_temp_balance_text = parcel.readInt()==1;
            identity.put(identityKey, orgsResponseModel);
            return orgsResponseModel;
        }
    }

}
