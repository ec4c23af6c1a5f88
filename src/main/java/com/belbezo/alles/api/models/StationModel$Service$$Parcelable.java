/*
 * Moves a StationModel.Service through an Android Parcel. write emits displayName and then
 * serviceId behind a null marker, and read consumes the same sequence. An IdentityCollection lets
 * a service already recorded in the same parcel be written as its key alone and read back as the
 * same object. writeToParcel and CREATOR each start a new collection.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StationModel$Service$$Parcelable implements Parcelable, ParcelWrapper<StationModel.Service>
{
	private StationModel.Service service;

	@SuppressWarnings("UnusedDeclaration")
	public static final Parcelable.Creator<StationModel$Service$$Parcelable> CREATOR = new Parcelable.Creator<StationModel$Service$$Parcelable>()
	{
		@Override public StationModel$Service$$Parcelable createFromParcel(Parcel parcel)
		{
			// Uses a fresh collection for each parcel.
			return new StationModel$Service$$Parcelable(StationModel$Service$$Parcelable.read(parcel, new IdentityCollection()));
		}
		@Override public StationModel$Service$$Parcelable[] newArray(int size)
		{
			return new StationModel$Service$$Parcelable[size];
		}
	};

	public StationModel$Service$$Parcelable(StationModel.Service service)
	{
		this.service = service;
	}

	@Override public void writeToParcel(Parcel parcel, int flags)
	{
		write(service, parcel, flags, new IdentityCollection());
	}

    public static void write(StationModel.Service service, Parcel parcel, int parcelFlags, IdentityCollection identityMap)
    {
        // -1 means the service is not yet recorded; otherwise only the key is written.
        int identity = identityMap.getKey(service);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(service));
            parcel.writeString(service.displayName);
            // A null serviceId is written as -1 alone; a value of 7 is written as 1 and then 7.
            if (service.serviceId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(service.serviceId);
            }

        }
    }

	@Override public StationModel.Service getParcel()
	{
		return service;
	}

    public static StationModel.Service read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known key returns the stored service; a reserved key means a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StationModel.Service) identityMap.get(identity);
        }
        // Registers the blank service before its fields are read.
        int reservation = identityMap.reserve();
        StationModel.Service service = new StationModel.Service();
        identityMap.put(reservation, service);
        service.displayName = parcel.readString();
        int serviceIdFlag;
        Integer serviceId;
        serviceIdFlag = parcel.readInt();
        // A negative marker yields null without reading a value.
        if (serviceIdFlag < 0) {
            serviceId = null;
        } else {
            serviceId = parcel.readInt();
        }
        service.serviceId = serviceId;
        // Stores the service under the parcel's key for later back-references.
        identityMap.put(identity, service);
        return service;
    }

	@Override public int describeContents() { return 0; }

}
