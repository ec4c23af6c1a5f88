/*
 * Flattens a NewsResponseModel.Image into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR.createFromParcel each start a new IdentityCollection and delegate to the static write
 * and read, which accept a shared collection when the image is part of a larger parcel. write
 * sends an identity key followed by four strings, and read must take them back in the same order.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsResponseModel$Image$$Parcelable implements Parcelable, ParcelWrapper<NewsResponseModel.Image> {

    private NewsResponseModel.Image image;

    public NewsResponseModel$Image$$Parcelable(NewsResponseModel.Image image) {
        this.image = image;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<NewsResponseModel$Image$$Parcelable> CREATOR = new Creator<NewsResponseModel$Image$$Parcelable>() {
    	@SuppressWarnings("unchecked")
        public NewsResponseModel$Image$$Parcelable createFromParcel(Parcel in) {
            return new NewsResponseModel$Image$$Parcelable(read(in, new IdentityCollection()));
        }

        public NewsResponseModel$Image$$Parcelable[] newArray(int size) {
            return new NewsResponseModel$Image$$Parcelable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    public static void write(NewsResponseModel.Image image, Parcel parcel, int flags, IdentityCollection identity) {
        // An Image already written to this parcel goes out as its key alone, and read hands back
        // the instance it already rebuilt for that key, so one Image referenced twice stays one
        // object.
        int identityKey = identity.getKey(image);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(image));
            // The wire order is size1x, android, size2x, size3x, not the order the fields are
            // declared in; read follows this same order, and changing only one side swaps the
            // sizes.
            parcel.writeString(image.size1x);
            parcel.writeString(image.android);
            parcel.writeString(image.size2x);
            parcel.writeString(image.size3x);
        }
    }

    public NewsResponseModel.Image getParcel() {
        return image;
    }

    @SuppressWarnings("unchecked")
    public static NewsResponseModel.Image read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)){
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NewsResponseModel.Image) identity.get(identityKey);
        } else {
            // Reserving and filling the key before reading fields lets nested references resolve;
            // a key still marked reserved means a loop and throws.
            int reservation = identity.reserve();
        	NewsResponseModel.Image image = new NewsResponseModel.Image();
        	identity.put(reservation, image);
            image.size1x = parcel.readString();
            image.android = parcel.readString();
            image.size2x = parcel.readString();
            image.size3x = parcel.readString();
            identity.put(identityKey, image);
            return image;
        }
    }

}
