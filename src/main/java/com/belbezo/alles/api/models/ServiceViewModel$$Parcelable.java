/*
 * Moves a ServiceViewModel through an Android Parcel. write emits name, id and the filters list in
 * a fixed order, and read consumes them in that same order. Both methods take an
 * IdentityCollection and hand it on to FilterItem$$Parcelable, so an instance already recorded is
 * written as its integer key alone and read back as the same object. writeToParcel and CREATOR
 * each start a fresh collection.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceViewModel$$Parcelable implements Parcelable, ParcelWrapper<ServiceViewModel>
{
	private ServiceViewModel serviceViewModel;

	@SuppressWarnings("UnusedDeclaration")
	public static final Parcelable.Creator<ServiceViewModel$$Parcelable> CREATOR = new Parcelable.Creator<ServiceViewModel$$Parcelable>()
	{
		@Override public ServiceViewModel$$Parcelable createFromParcel(Parcel parcel)
		{
			// Uses a new collection for each parcel, so keys never carry over from another parcel.
			return new ServiceViewModel$$Parcelable(ServiceViewModel$$Parcelable.read(parcel, new IdentityCollection()));
		}
		@Override public ServiceViewModel$$Parcelable[] newArray(int size)
		{
			return new ServiceViewModel$$Parcelable[size];
		}
	};

	public ServiceViewModel$$Parcelable(ServiceViewModel serviceViewModel)
	{
		this.serviceViewModel = serviceViewModel;
	}

	@Override public void writeToParcel(Parcel parcel, int flags)
	{
		write(serviceViewModel, parcel, flags, new IdentityCollection());
	}

    public static void write(ServiceViewModel serviceViewModel, Parcel parcel, int parcelFlags, IdentityCollection identityMap)
    {
        // -1 means this instance is not yet recorded; any other key is written alone as a
        // back-reference.
        int identity = identityMap.getKey(serviceViewModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(serviceViewModel));
            parcel.writeString(serviceViewModel.name);
            parcel.writeString(serviceViewModel.id);
            // Null is written as -1 and an empty list as 0; three filters give 3, then three
            // FilterItem records.
            if (serviceViewModel.filters == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(serviceViewModel.filters.size());
                for (FilterItem filterItem : serviceViewModel.filters) {
                    FilterItem$$Parcelable.write(filterItem, parcel, parcelFlags, identityMap);
                }
            }

        }
    }

	@Override public ServiceViewModel getParcel()
	{
		return serviceViewModel;
	}

    public static ServiceViewModel read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known key returns the stored instance; a reserved key means the instance is still
        // being built, which signals a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ServiceViewModel) identityMap.get(identity);
        }
        // Registers the empty instance before its fields are read.
        int reservation = identityMap.reserve();
        ServiceViewModel serviceViewModel = new ServiceViewModel();
        identityMap.put(reservation, serviceViewModel);
        serviceViewModel.name = parcel.readString();
        serviceViewModel.id = parcel.readString();
        ArrayList<FilterItem> list;
        int size = parcel.readInt();
        // Any negative size restores null, which keeps null apart from an empty list.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(FilterItem$$Parcelable.read(parcel, identityMap));
            }

        }
        serviceViewModel.filters = list;
        // Also stores the instance under the key read from the parcel, so later back-references
        // with that number resolve to it.
        identityMap.put(identity, serviceViewModel);
        return serviceViewModel;
    }

	@Override public int describeContents() { return 0; }

}
