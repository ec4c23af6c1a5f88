/*
 * Flattens a FilterItem into an Android Parcel and rebuilds it. writeToParcel and
 * CREATOR.createFromParcel each open a new IdentityCollection and delegate to the static write and
 * read, which can share one collection when items sit inside a larger parcel. write sends an
 * identity key and six values, and read takes them back in the same order, so an item that goes
 * out selected comes back selected.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FilterItem$$Parcelable implements Parcelable, ParcelWrapper<FilterItem> {

    private FilterItem filterItem;

    public FilterItem$$Parcelable(FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<FilterItem$$Parcelable> CREATOR = new Creator<FilterItem$$Parcelable>() {
    	@SuppressWarnings("unchecked")
        public FilterItem$$Parcelable createFromParcel(Parcel in) {
            return new FilterItem$$Parcelable(read(in, new IdentityCollection()));
        }

        public FilterItem$$Parcelable[] newArray(int size) {
            return new FilterItem$$Parcelable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(filterItem, parcel, flags, new IdentityCollection());
    }

    public static void write(FilterItem filterItem, Parcel parcel, int flags, IdentityCollection identity) {
        // An item already written into this parcel is sent as its key only, and read returns the
        // instance it rebuilt for that key, so one FilterItem referenced twice comes back as one
        // object.
        int identityKey = identity.getKey(filterItem);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(filterItem));
            // Wire order is image, groupId, id, shortTitle, title, selected, mirrored line for
            // line in read; editing one side alone shifts every later value.
            parcel.writeString(filterItem.image);
            parcel.writeInt(filterItem.groupId);
            parcel.writeInt(filterItem.id);
            parcel.writeString(filterItem.shortTitle);
            parcel.writeString(filterItem.title);
            // The boolean travels as an int: true writes 1 and false writes 0, and read treats
            // only 1 as true, so any other value becomes false.
            parcel.writeInt(filterItem.selected?1:0);
        }
    }

    public FilterItem getParcel() {
        return filterItem;
    }

    @SuppressWarnings("unchecked")
    public static FilterItem read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)){
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FilterItem) identity.get(identityKey);
        } else {
            // The key is reserved and filled before fields are read so a nested reference
            // resolves; a key found still reserved means a loop and throws.
            int reservation = identity.reserve();
        	FilterItem filterItem = new FilterItem();
        	identity.put(reservation, filterItem);
            filterItem.image = parcel.readString();
            filterItem.groupId = parcel.readInt();
            filterItem.id = parcel.readInt();
            filterItem.shortTitle = parcel.readString();
            filterItem.title = parcel.readString();
            filterItem.selected = parcel.readInt()==1;
            identity.put(identityKey, filterItem);
            return filterItem;
        }
    }

}
