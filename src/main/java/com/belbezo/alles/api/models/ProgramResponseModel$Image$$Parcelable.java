/*
 * Flattens a ProgramResponseModel.Image into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so an object already handled in the same pass is represented only by its
 * integer id. writeToParcel and the CREATOR each start with a fresh IdentityCollection. The static
 * write and read accept one from a caller that is serialising a larger object graph. The four
 * strings are written and read in one fixed order, and both sides depend on that order.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ProgramResponseModel$Image$$Parcelable implements Parcelable, ParcelWrapper<ProgramResponseModel.Image> {

    /**
     * The wrapped object; getParcel returns this same reference.
     */
    private ProgramResponseModel.Image image;

    public ProgramResponseModel$Image$$Parcelable(ProgramResponseModel.Image image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(image, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes the identity id first. If identityMap already holds this instance, only that id is
     * written; otherwise put assigns a new id and the fields follow. For example, writing the same
     * Image twice in one pass emits a single int the second time.
     */
    public static void write(ProgramResponseModel.Image image, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(image);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(image));
            // This field order must match read below, because a Parcel stores values without
            // names.
            parcel.writeString(image.size1x);
            parcel.writeString(image.android);
            parcel.writeString(image.size2x);
            parcel.writeString(image.size3x);
        }
    }

    @Override
    public ProgramResponseModel.Image getParcel() {
        return image;
    }

    /**
     * Android uses this to rebuild the wrapper from a parcel and to allocate arrays of it.
     */
    public static final Parcelable.Creator<ProgramResponseModel$Image$$Parcelable> CREATOR = new Parcelable.Creator<ProgramResponseModel$Image$$Parcelable>() {
        public ProgramResponseModel$Image$$Parcelable createFromParcel(Parcel parcel) {
            return new ProgramResponseModel$Image$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ProgramResponseModel$Image$$Parcelable[] newArray(int size) {
            return new ProgramResponseModel$Image$$Parcelable[size];
        }
    };

    /**
     * Reads the id and, for an id already seen, returns the instance built for it without reading
     * any fields, mirroring the shortcut in write.
     */
    public static ProgramResponseModel.Image read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved id belongs to an object still under construction, so instead of handing
            // out a half-filled instance the read stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ProgramResponseModel.Image) identityMap.get(identity);
        }

        // Create placeholder for calling object to latch onto
        int placeholder = identityMap.reserve();

        // Relies on the public no-argument constructor of Image.
        ProgramResponseModel.Image image = new ProgramResponseModel.Image();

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
        // Only ints and strings are written, so no special content flags are reported.
        return 0;
    }
}
