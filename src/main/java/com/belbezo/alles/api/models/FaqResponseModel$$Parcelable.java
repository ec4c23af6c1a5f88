/*
 * Flattens a FaqResponseModel into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR.createFromParcel each create a new IdentityCollection and delegate to the static write
 * and read, which can also be called with one collection shared across a larger parcel. write
 * sends an identity key followed by question, answer and id, and read must take them back in that
 * same order.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FaqResponseModel$$Parcelable implements Parcelable, ParcelWrapper<FaqResponseModel> {

    private FaqResponseModel faqResponseModel;

    public FaqResponseModel$$Parcelable(FaqResponseModel faqResponseModel) {
        this.faqResponseModel = faqResponseModel;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<FaqResponseModel$$Parcelable> CREATOR = new Creator<FaqResponseModel$$Parcelable>() {
    	@SuppressWarnings("unchecked")
        public FaqResponseModel$$Parcelable createFromParcel(Parcel in) {
            return new FaqResponseModel$$Parcelable(read(in, new IdentityCollection()));
        }

        public FaqResponseModel$$Parcelable[] newArray(int size) {
            return new FaqResponseModel$$Parcelable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(faqResponseModel, parcel, flags, new IdentityCollection());
    }

    public static void write(FaqResponseModel faqResponseModel, Parcel parcel, int flags, IdentityCollection identity) {
        // A model already written to this parcel is sent as its key alone, and read maps that key
        // back to the instance it already built, keeping shared references shared.
        int identityKey = identity.getKey(faqResponseModel);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(faqResponseModel));
            // question, answer, id is the wire order; read uses the same sequence, and changing
            // one side only would put the answer into question or misread id.
            parcel.writeString(faqResponseModel.question);
            parcel.writeString(faqResponseModel.answer);
            parcel.writeInt(faqResponseModel.id);
        }
    }

    public FaqResponseModel getParcel() {
        return faqResponseModel;
    }

    @SuppressWarnings("unchecked")
    public static FaqResponseModel read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)){
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FaqResponseModel) identity.get(identityKey);
        } else {
            // Reserving the key and storing the new object before reading fields lets nested
            // references to it resolve; a key found still reserved means a loop and throws.
            int reservation = identity.reserve();
        	FaqResponseModel faqResponseModel = new FaqResponseModel();
        	identity.put(reservation, faqResponseModel);
            faqResponseModel.question = parcel.readString();
            faqResponseModel.answer = parcel.readString();
            faqResponseModel.id = parcel.readInt();
            identity.put(identityKey, faqResponseModel);
            return faqResponseModel;
        }
    }

}
