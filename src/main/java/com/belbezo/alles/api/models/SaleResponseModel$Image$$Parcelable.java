/*
 * Serialises a SaleResponseModel.Image into a Parcel and back for the Parceler runtime. The static
 * write and read take a shared IdentityCollection, which lets SaleResponseModel$$Parcelable embed
 * images and reuse ids across both of its Image fields. writeToParcel and CREATOR begin with an
 * empty collection when an Image travels on its own. On both sides the identity id comes first and
 * the four strings follow in one fixed order.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SaleResponseModel$Image$$Parcelable implements Parcelable, ParcelWrapper<SaleResponseModel.Image> {

    private SaleResponseModel.Image image;

    public SaleResponseModel$Image$$Parcelable(SaleResponseModel.Image image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    /**
     * For an image already written in the same pass, getKey returns its id and only that int goes
     * out. Otherwise put registers the image and its new id is written ahead of the four strings.
     */
    public static void write(SaleResponseModel.Image image, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(image);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(image));
            // Any change to this order must be mirrored in read.
            parcel.writeString(image.size1x);
            parcel.writeString(image.android);
            parcel.writeString(image.size2x);
            parcel.writeString(image.size3x);
        }
    }

    @Override
    public SaleResponseModel.Image getParcel() {
        return image;
    }

    public static final Parcelable.Creator<SaleResponseModel$Image$$Parcelable> CREATOR = new Parcelable.Creator<SaleResponseModel$Image$$Parcelable>() {
        public SaleResponseModel$Image$$Parcelable createFromParcel(Parcel parcel) {
            return new SaleResponseModel$Image$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SaleResponseModel$Image$$Parcelable[] newArray(int size) {
            return new SaleResponseModel$Image$$Parcelable[size];
        }
    };

    /**
     * Returns the cached instance for a known id, so two fields that referenced one Image when
     * written get one shared Image when read.
     */
    public static SaleResponseModel.Image read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // The id is known but still only reserved, meaning its object is mid-construction;
            // this is treated as a loop that cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SaleResponseModel.Image) identityMap.get(identity);
        }

        // Create placeholder for calling object to latch onto
        int placeholder = identityMap.reserve();

        // Created empty and registered under the placeholder before any field is read.
        SaleResponseModel.Image image = new SaleResponseModel.Image();

        // Associate instance with its place holder before traversing the
        // object graph in order to preserve lineage and be resilient to cyclic
        // graphs
        identityMap.put(placeholder, image);

        // Traverse object graph
        image.size1x = parcel.readString();
        image.android = parcel.readString();
        image.size2x = parcel.readString();
        image.size3x = parcel.readString();

        // Update lineage to point to the correctly constructed instance
        identityMap.put(identity, image);

        return image;
    }

    @Override
    public int describeContents() {
        // Returns 0 because this parcel carries only ints and strings.
        return 0;
    }
}
