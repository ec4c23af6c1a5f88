/*
 * Moves a StationModel through an Android Parcel. write emits its strings and its services and
 * programs lists in one fixed order, and read rebuilds the model by consuming the same sequence.
 * List elements are passed to StationModel$Service$$Parcelable and
 * StationModel$Program$$Parcelable with the same IdentityCollection, so a Service or Program
 * recorded earlier in the parcel is written as its key alone. writeToParcel and CREATOR each begin
 * with a fresh collection.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StationModel$$Parcelable implements Parcelable, ParcelWrapper<StationModel>
{
	private StationModel stationModel;

	@SuppressWarnings("UnusedDeclaration")
	public static final Parcelable.Creator<StationModel$$Parcelable> CREATOR = new Parcelable.Creator<StationModel$$Parcelable>()
	{
		@Override public StationModel$$Parcelable createFromParcel(Parcel parcel)
		{
			// Each read starts a new IdentityCollection, so keys from another parcel are never
			// matched.
			return new StationModel$$Parcelable(StationModel$$Parcelable.read(parcel, new IdentityCollection()));
		}
		@Override public StationModel$$Parcelable[] newArray(int size)
		{
			return new StationModel$$Parcelable[size];
		}
	};

	public StationModel$$Parcelable(StationModel stationModel)
	{
		this.stationModel = stationModel;
	}

	@Override public void writeToParcel(Parcel parcel, int flags)
	{
		write(stationModel, parcel, flags, new IdentityCollection());
	}

    public static void write(StationModel stationModel, Parcel parcel, int parcelFlags, IdentityCollection identityMap)
    {
        // -1 means this station is not yet recorded; otherwise only its key is written and its
        // fields are skipped.
        int identity = identityMap.getKey(stationModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put records the station and returns the key that is written ahead of its fields.
            parcel.writeInt(identityMap.put(stationModel));
            parcel.writeString(stationModel.address);
            parcel.writeString(stationModel.displayName);
            parcel.writeString(stationModel.latitude);
            parcel.writeString(stationModel.give_balls);
            // Each list gets a length header: -1 for null, otherwise its size, so two services
            // write 2 and then two Service records.
            if (stationModel.services == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(stationModel.services.size());
                for (StationModel.Service service : stationModel.services) {
                    StationModel$Service$$Parcelable.write(service, parcel, parcelFlags, identityMap);
                }
            }

            if (stationModel.programs == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(stationModel.programs.size());
                for (StationModel.Program program : stationModel.programs) {
                    StationModel$Program$$Parcelable.write(program, parcel, parcelFlags, identityMap);
                }
            }

            // The remaining strings come after both lists, and read takes them in exactly this
            // position, so moving one here shifts every later value.
            parcel.writeString(stationModel.brand);
            parcel.writeString(stationModel.stationId);
            parcel.writeString(stationModel.points);
            parcel.writeString(stationModel.longitude);
        }
    }

	@Override public StationModel getParcel()
	{
		return stationModel;
	}

    public static StationModel read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A key that is already present yields the stored station, unless it is still reserved,
        // which signals a loop.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StationModel) identityMap.get(identity);
        }
        // The reservation registers the blank instance before any nested read runs.
        int reservation = identityMap.reserve();
        StationModel stationModel = new StationModel();
        identityMap.put(reservation, stationModel);
        stationModel.address = parcel.readString();
        stationModel.displayName = parcel.readString();
        stationModel.latitude = parcel.readString();
        stationModel.give_balls = parcel.readString();
        ArrayList<StationModel.Service> services;
        int servicesSize = parcel.readInt();
        // A negative count restores null, while zero gives an empty list.
        if (servicesSize < 0) {
            services = null;
        } else {
            services = new ArrayList<>(servicesSize);
            for (int i = 0; i < servicesSize; i++) {
                services.add(StationModel$Service$$Parcelable.read(parcel, identityMap));
            }

        }
        stationModel.services = services;
        ArrayList<StationModel.Program> programs;
        int programsSize = parcel.readInt();
        if (programsSize < 0) {
            programs = null;
        } else {
            programs = new ArrayList<>(programsSize);
            for (int i = 0; i < programsSize; i++) {
                programs.add(StationModel$Program$$Parcelable.read(parcel, identityMap));
            }

        }
        stationModel.programs = programs;
        stationModel.brand = parcel.readString();
        stationModel.stationId = parcel.readString();
        stationModel.points = parcel.readString();
        stationModel.longitude = parcel.readString();
        // Also records the station under the key taken from the parcel, for later back-references.
        identityMap.put(identity, stationModel);
        return stationModel;
    }

	@Override public int describeContents() { return 0; }

}
