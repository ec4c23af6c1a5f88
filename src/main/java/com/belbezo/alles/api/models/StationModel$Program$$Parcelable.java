/*
 * Moves a StationModel.Program through an Android Parcel, writing showPrice, displayName, price
 * and programId in that order and reading them back in the same order. Each of the two Integer
 * fields carries a leading marker so that null survives the trip. An IdentityCollection lets an
 * instance already written appear again as just its key. writeToParcel and CREATOR each start a
 * fresh collection.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class StationModel$Program$$Parcelable implements Parcelable, ParcelWrapper<StationModel.Program>
{
	private StationModel.Program program;

	@SuppressWarnings("UnusedDeclaration")
	public static final Parcelable.Creator<StationModel$Program$$Parcelable> CREATOR = new Parcelable.Creator<StationModel$Program$$Parcelable>()
	{
		@Override public StationModel$Program$$Parcelable createFromParcel(Parcel parcel)
		{
			return new StationModel$Program$$Parcelable(StationModel$Program$$Parcelable.read(parcel, new IdentityCollection()));
		}
		@Override public StationModel$Program$$Parcelable[] newArray(int size)
		{
			return new StationModel$Program$$Parcelable[size];
		}
	};

	public StationModel$Program$$Parcelable(StationModel.Program program)
	{
		this.program = program;
	}

	@Override public void writeToParcel(Parcel parcel, int flags)
	{
		write(program, parcel, flags, new IdentityCollection());
	}

    public static void write(StationModel.Program program, Parcel parcel, int parcelFlags, IdentityCollection identityMap)
    {
        // -1 means the program is not yet recorded; otherwise only its key is written.
        int identity = identityMap.getKey(program);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(program));
            // showPrice is a primitive int, so it needs no null marker.
            parcel.writeInt(program.showPrice);
            parcel.writeString(program.displayName);
            // Null is written as -1 alone; a value is written as 1 and then the number, so a price
            // of 250 gives 1, 250.
            if (program.price == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(program.price);
            }

            if (program.programId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(program.programId);
            }

        }
    }

	@Override public StationModel.Program getParcel()
	{
		return program;
	}

    /**
     * Each flag variable holds only the null marker for one Integer.
     */
    public static StationModel.Program read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A recorded key returns the stored program; a key that is still reserved means a loop and
        // stops with an exception.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (StationModel.Program) identityMap.get(identity);
        }
        // Registers the blank program before its fields are read.
        int reservation = identityMap.reserve();
        StationModel.Program program = new StationModel.Program();
        identityMap.put(reservation, program);
        program.showPrice = parcel.readInt();
        program.displayName = parcel.readString();
        int priceFlag;
        Integer price;
        int programIdFlag;
        Integer programId;
        priceFlag = parcel.readInt();
        // Any negative marker yields null and consumes no value; otherwise the next int is the
        // price.
        if (priceFlag < 0) {
            price = null;
        } else {
            price = parcel.readInt();
        }
        program.price = price;
        // programId comes second, matching the order in write.
        programIdFlag = parcel.readInt();
        if (programIdFlag < 0) {
            programId = null;
        } else {
            programId = parcel.readInt();
        }
        program.programId = programId;
        // Stores the program under the parcel's key for later back-references.
        identityMap.put(identity, program);
        return program;
    }

	@Override public int describeContents() { return 0; }

}
