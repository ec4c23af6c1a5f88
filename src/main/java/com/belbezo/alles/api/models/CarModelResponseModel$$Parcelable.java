package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * The field order here is mark_id, id, display_name, which differs from the declaration order;
 * read must keep the same sequence.
 */
public class CarModelResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarModelResponseModel>
{

  private CarModelResponseModel carModelResponseModel$$2;

  public CarModelResponseModel$$Parcelable(CarModelResponseModel carModelResponseModel$$3) {
    carModelResponseModel$$2 = carModelResponseModel$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    CarModelResponseModel$$Parcelable.write(carModelResponseModel$$2, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CarModelResponseModel carModelResponseModel$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
                // If the instance is already in this parcel, only its identity int is written;
                // otherwise the identity is followed by the three strings.
                int identity$$0 = identityMap$$0.getKey(carModelResponseModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(carModelResponseModel$$1));
      parcel$$1.writeString(carModelResponseModel$$1.mark_id);
      parcel$$1.writeString(carModelResponseModel$$1.id);
      parcel$$1.writeString(carModelResponseModel$$1.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarModelResponseModel getParcel() {
    return carModelResponseModel$$2;
  }

  public static final Parcelable.Creator<CarModelResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarModelResponseModel$$Parcelable>() {
    @Override
    public CarModelResponseModel$$Parcelable createFromParcel( Parcel parcel$$3) {
      return new CarModelResponseModel$$Parcelable(CarModelResponseModel$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public CarModelResponseModel$$Parcelable[] newArray(int size) {
      return new CarModelResponseModel$$Parcelable[size];
    }
  };

  /**
   * A known identity short-circuits to the cached instance; a reserved but unfinished one means a
   * cycle and throws.
   */
  public static CarModelResponseModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
      int identity$$1 = parcel$$4.readInt();
      if (identityMap$$1.containsKey(identity$$1)) {
          if (identityMap$$1.isReserved(identity$$1)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarModelResponseModel) identityMap$$1.get(identity$$1);
      }
                    // The slot is reserved before reading the fields so references back to this
                    // object can resolve during construction.
                    int reserved$$0 = identityMap$$1.reserve();
                CarModelResponseModel carModelResponseModel$$0 = new CarModelResponseModel();
      identityMap$$1.put(reserved$$0, carModelResponseModel$$0);
        // Must mirror write: mark_id first, then id, then display_name.
        carModelResponseModel$$0.mark_id = parcel$$4.readString();
        carModelResponseModel$$0.id = parcel$$4.readString();
        carModelResponseModel$$0.display_name = parcel$$4.readString();
            // Rebinds under the parcel identity for back-references later in the same parcel.
            identityMap$$1.put(identity$$1, carModelResponseModel$$0);
            return carModelResponseModel$$0;
  }

}
