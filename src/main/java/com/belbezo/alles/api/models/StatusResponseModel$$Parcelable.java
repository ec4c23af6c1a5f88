/*
 * Moves a StatusResponseModel through an Android Parcel by writing its thirteen fields in a fixed
 * order and reading them back in that same order. That order differs from the order of the field
 * declarations, so read must be kept in step with write, not with the model class. An
 * IdentityCollection lets an instance already written appear again as its key alone. writeToParcel
 * and CREATOR each begin with a new collection.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StatusResponseModel$$Parcelable implements Parcelable, ParcelWrapper<StatusResponseModel>
{
    private StatusResponseModel statusResponseModel;

    public static final Parcelable.Creator<StatusResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<StatusResponseModel$$Parcelable>()
    {
        public StatusResponseModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // Uses a new collection for each parcel, so keys never carry over from another parcel.
            return new StatusResponseModel$$Parcelable(StatusResponseModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public StatusResponseModel$$Parcelable[] newArray(int size)
        {
            return new StatusResponseModel$$Parcelable[size];
        }
    };

    public StatusResponseModel$$Parcelable(StatusResponseModel statusResponseModel)
    {
        this.statusResponseModel = statusResponseModel;
    }

    @Override public void writeToParcel(Parcel parcel, int flags)
    {
        write(statusResponseModel, parcel, flags, new IdentityCollection());
    }

    public static void write(StatusResponseModel statusResponseModel, Parcel parcel, int parcelFlags, IdentityCollection identityMap)
    {
        // -1 means the instance is not yet recorded; otherwise only the key is written.
        int identity = identityMap.getKey(statusResponseModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(statusResponseModel));
            // Strings and ints are mixed here, so read must call the matching readString or
            // readInt at each position, or every later field is misread.
            parcel.writeString(statusResponseModel.color);
            parcel.writeInt(statusResponseModel.max);
            parcel.writeString(statusResponseModel.label);
            parcel.writeString(statusResponseModel.title);
            parcel.writeString(statusResponseModel.min_value);
            parcel.writeInt(statusResponseModel.current);
            parcel.writeInt(statusResponseModel.followers);
            parcel.writeString(statusResponseModel.hint);
            parcel.writeString(statusResponseModel.holding_period);
            parcel.writeString(statusResponseModel.id);
            // The boolean is written as 1 for true and 0 for false.
            parcel.writeInt(statusResponseModel.selected ?1:0);
            parcel.writeString(statusResponseModel.bonus_percent);
            parcel.writeString(statusResponseModel.max_value);
        }
    }

    public StatusResponseModel getParcel()
    {
        return statusResponseModel;
    }

    public static StatusResponseModel read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known key returns the stored instance; a reserved key means a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StatusResponseModel) identityMap.get(identity);
        }

        // Registers the blank model before its fields are read.
        int reservation = identityMap.reserve();
        StatusResponseModel statusResponseModel = new StatusResponseModel();
        identityMap.put(reservation, statusResponseModel);
        statusResponseModel.color = parcel.readString();
        statusResponseModel.max = parcel.readInt();
        statusResponseModel.label = parcel.readString();
        statusResponseModel.title = parcel.readString();
        statusResponseModel.min_value = parcel.readString();
        statusResponseModel.current = parcel.readInt();
        statusResponseModel.followers = parcel.readInt();
        statusResponseModel.hint = parcel.readString();
        statusResponseModel.holding_period = parcel.readString();
        statusResponseModel.id = parcel.readString();
        // Only 1 gives true; any other int reads as false.
        statusResponseModel.selected = parcel.readInt()==1;
        statusResponseModel.bonus_percent = parcel.readString();
        statusResponseModel.max_value = parcel.readString();

        // Stores the model under the parcel's key for later back-references.
        identityMap.put(identity, statusResponseModel);
        return statusResponseModel;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() { return 0; }

}
