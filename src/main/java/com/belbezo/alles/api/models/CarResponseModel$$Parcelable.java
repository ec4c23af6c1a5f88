package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper; small_image, id, display_name is the wire order shared by write and read.
 */
public class CarResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarResponseModel>
{

  private CarResponseModel carResponseModel$$2;

  public CarResponseModel$$Parcelable(CarResponseModel carResponseModel$$3) {
    carResponseModel$$2 = carResponseModel$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    CarResponseModel$$Parcelable.write(carResponseModel$$2, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CarResponseModel carResponseModel$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
                // The first write of an instance emits a new identity followed by three strings;
                // any repeat emits only the identity int.
                int identity$$0 = identityMap$$0.getKey(carResponseModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(carResponseModel$$1));
      parcel$$1.writeString(carResponseModel$$1.small_image);
      parcel$$1.writeString(carResponseModel$$1.id);
      parcel$$1.writeString(carResponseModel$$1.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarResponseModel getParcel() {
    return carResponseModel$$2;
  }

  public static final Parcelable.Creator<CarResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarResponseModel$$Parcelable>() {
    @Override
    public CarResponseModel$$Parcelable createFromParcel( Parcel parcel$$3) {
      return new CarResponseModel$$Parcelable(CarResponseModel$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public CarResponseModel$$Parcelable[] newArray(int size) {
      return new CarResponseModel$$Parcelable[size];
    }
  };

  /**
   * A cached identity returns the same instance; a reserved but unfinished one means a
   * construction cycle and throws rather than returning a partial object.
   */
  public static CarResponseModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
      int identity$$1 = parcel$$4.readInt();
      if (identityMap$$1.containsKey(identity$$1)) {
          if (identityMap$$1.isReserved(identity$$1)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarResponseModel) identityMap$$1.get(identity$$1);
      }
                    // Reserved up front so that reads nested inside this object can refer back to
                    // it.
                    int reserved$$0 = identityMap$$1.reserve();
                CarResponseModel carResponseModel$$0 = new CarResponseModel();
      identityMap$$1.put(reserved$$0, carResponseModel$$0);
        carResponseModel$$0.small_image = parcel$$4.readString();
        carResponseModel$$0.id = parcel$$4.readString();
        carResponseModel$$0.display_name = parcel$$4.readString();
            // Final registration under the parcel identity for later back-references.
            identityMap$$1.put(identity$$1, carResponseModel$$0);
            return carResponseModel$$0;
  }

}
