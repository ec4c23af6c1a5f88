/*
 * Gives ServiceModel.Image a Parcel form for Parceler: an identity id followed, on first sight, by
 * four strings. ServiceModel$$Parcelable calls the static write and read for small_image and
 * large_image with its own IdentityCollection. The wrapper's writeToParcel and CREATOR do the same
 * with a fresh collection. The write order and read order of the strings must stay identical.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceModel$Image$$Parcelable implements Parcelable, ParcelWrapper<ServiceModel.Image> {

    private ServiceModel.Image image;

    public ServiceModel$Image$$Parcelable(ServiceModel.Image image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey gives -1 for an Image not yet written in this pass, and then put assigns its id and
     * the strings follow. Otherwise the known id alone lets read find the earlier copy.
     */
    public static void write(ServiceModel.Image image, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(image);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(image));
            // Parcel values carry no names, so this sequence is the format.
            parcel.writeString(image.size1x);
            parcel.writeString(image.android);
            parcel.writeString(image.size2x);
            parcel.writeString(image.size3x);
        }
    }

    @Override
    public ServiceModel.Image getParcel() {
        return image;
    }

    public static final Parcelable.Creator<ServiceModel$Image$$Parcelable> CREATOR = new Parcelable.Creator<ServiceModel$Image$$Parcelable>() {
        public ServiceModel$Image$$Parcelable createFromParcel(Parcel parcel) {
            return new ServiceModel$Image$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ServiceModel$Image$$Parcelable[] newArray(int size) {
            return new ServiceModel$Image$$Parcelable[size];
        }
    };

    /**
     * Returns the earlier instance for a repeated id without reading any further data.
     */
    public static ServiceModel.Image read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved id is a reference back to an object still being read, and the read aborts
            // with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ServiceModel.Image) identityMap.get(identity);
        }

        // Create placeholder for calling object to latch onto
        int placeholder = identityMap.reserve();

        // Built with the no-argument constructor and filled through its public fields.
        ServiceModel.Image image = new ServiceModel.Image();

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
        // No special content such as file descriptors is written.
        return 0;
    }
}
