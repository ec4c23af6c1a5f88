package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper; write and read must list id then display_name in the same order, since the
 * parcel stores no field names.
 */
public class CarColorResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarColorResponseModel>
{

  private CarColorResponseModel carColorResponseModel$$2;

  public CarColorResponseModel$$Parcelable(CarColorResponseModel carColorResponseModel$$3) {
    carColorResponseModel$$2 = carColorResponseModel$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    CarColorResponseModel$$Parcelable.write(carColorResponseModel$$2, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CarColorResponseModel carColorResponseModel$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
                // Repeated references within one parcel are written as just their identity int;
                // the first occurrence writes the identity followed by both strings.
                int identity$$0 = identityMap$$0.getKey(carColorResponseModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(carColorResponseModel$$1));
      parcel$$1.writeString(carColorResponseModel$$1.id);
      parcel$$1.writeString(carColorResponseModel$$1.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarColorResponseModel getParcel() {
    return carColorResponseModel$$2;
  }

  public static final Parcelable.Creator<CarColorResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarColorResponseModel$$Parcelable>() {
    @Override
    public CarColorResponseModel$$Parcelable createFromParcel( Parcel parcel$$3) {
      return new CarColorResponseModel$$Parcelable(CarColorResponseModel$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public CarColorResponseModel$$Parcelable[] newArray(int size) {
      return new CarColorResponseModel$$Parcelable[size];
    }
  };

  /**
   * A known identity returns the cached instance without reading any strings; a reserved but
   * unfinished identity signals a construction cycle and aborts.
   */
  public static CarColorResponseModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
      int identity$$1 = parcel$$4.readInt();
      if (identityMap$$1.containsKey(identity$$1)) {
          if (identityMap$$1.isReserved(identity$$1)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarColorResponseModel) identityMap$$1.get(identity$$1);
      }
                    // Registered before reading the fields so nested lookups during construction
                    // can see the slot.
                    int reserved$$0 = identityMap$$1.reserve();
                CarColorResponseModel carColorResponseModel$$0 = new CarColorResponseModel();
      identityMap$$1.put(reserved$$0, carColorResponseModel$$0);
        carColorResponseModel$$0.id = parcel$$4.readString();
        carColorResponseModel$$0.display_name = parcel$$4.readString();
            // Stored under the parcel's identity so later back-references in this parcel get the
            // same object.
            identityMap$$1.put(identity$$1, carColorResponseModel$$0);
            return carColorResponseModel$$0;
  }

}
