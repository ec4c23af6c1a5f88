/*
 * Converts a SaleResponseModel to and from an Android Parcel. Each object is written as an
 * identity id, and its fields follow only the first time it is seen in a pass. The two Image
 * fields are delegated to SaleResponseModel$Image$$Parcelable with the same IdentityCollection, so
 * ids stay consistent across the whole sale. writeToParcel and CREATOR are the Android entry
 * points and each begins a new collection, while write and read can be called by a wrapper for an
 * enclosing object. The field order in write and read must be identical.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SaleResponseModel$$Parcelable implements Parcelable, ParcelWrapper<SaleResponseModel> {

    private SaleResponseModel saleResponseModel;

    public SaleResponseModel$$Parcelable(SaleResponseModel saleResponseModel) {
        this.saleResponseModel = saleResponseModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(saleResponseModel, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the id for a sale already in identityMap. Otherwise put registers it and returns
     * the new id, which precedes preview, image, date_time, description, detail_image, id,
     * display_name and percent.
     */
    public static void write(SaleResponseModel saleResponseModel, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(saleResponseModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(saleResponseModel));
            parcel.writeString(saleResponseModel.preview);
            // The nested image shares identityMap, so if image and detail_image are the same
            // object, the second occurrence is written as just its id.
            SaleResponseModel$Image$$Parcelable.write(saleResponseModel.image, parcel, flags, identityMap);
            parcel.writeString(saleResponseModel.date_time);
            parcel.writeString(saleResponseModel.description);
            SaleResponseModel$Image$$Parcelable.write(saleResponseModel.detail_image, parcel, flags, identityMap);
            parcel.writeString(saleResponseModel.id);
            parcel.writeString(saleResponseModel.display_name);
            parcel.writeString(saleResponseModel.percent);
        }
    }

    @Override
    public SaleResponseModel getParcel() {
        return saleResponseModel;
    }

    public static final Parcelable.Creator<SaleResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<SaleResponseModel$$Parcelable>() {
        public SaleResponseModel$$Parcelable createFromParcel(Parcel parcel) {
            return new SaleResponseModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SaleResponseModel$$Parcelable[] newArray(int size) {
            return new SaleResponseModel$$Parcelable[size];
        }
    };

    /**
     * Reads the leading id; a known id returns the sale already rebuilt in this pass instead of
     * consuming more data.
     */
    public static SaleResponseModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // An id that is only reserved points back to a sale still being filled, which Parceler
            // cannot resolve, so it throws.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SaleResponseModel) identityMap.get(identity);
        }

        // Create placeholder for calling object to latch onto
        int placeholder = identityMap.reserve();

        // Registered under the placeholder before its fields are read, so a nested read that
        // refers back to it can find it.
        SaleResponseModel saleResponseModel = new SaleResponseModel();

        // Associate instance with its place holder before traversing the
        // object graph in order to preserve lineage and be resilient to cyclic
        // graphs
        identityMap.put(placeholder, saleResponseModel);

        // Traverse object graph
        saleResponseModel.preview = parcel.readString();
        // Must be read at the same position write used, between preview and date_time, or every
        // later field is misread.
        saleResponseModel.image = SaleResponseModel$Image$$Parcelable.read(parcel, identityMap);
        saleResponseModel.date_time = parcel.readString();
        saleResponseModel.description = parcel.readString();
        // Reading through the shared identityMap means a detail_image that was written as a
        // back-reference resolves to the same object as image.
        saleResponseModel.detail_image = SaleResponseModel$Image$$Parcelable.read(parcel, identityMap);
        saleResponseModel.id = parcel.readString();
        saleResponseModel.display_name = parcel.readString();
        saleResponseModel.percent = parcel.readString();

        // Update lineage to point to the correctly constructed instance
        identityMap.put(identity, saleResponseModel);

        return saleResponseModel;
    }

    @Override
    public int describeContents() {
        // The parcel holds only ints and strings, so 0 is returned.
        return 0;
    }
}
