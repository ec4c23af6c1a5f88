/*
 * Parcelable wrapper for CarResponseModel: small_image, id and display_name are written after an
 * identity key and read back in that order, and CREATOR is how Android recreates the wrapper from
 * a Parcel.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CarResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarResponseModel>
{

  private CarResponseModel carResponseModel;

  public CarResponseModel$$Parcelable(CarResponseModel carResponseModel) {
    this.carResponseModel = carResponseModel;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per call means no identity sharing with other parcel writes.
    CarResponseModel$$Parcelable.write(carResponseModel, parcel, flags, new IdentityCollection());
  }

  public static void write(CarResponseModel carResponseModel, Parcel parcel, int flags, IdentityCollection identityMap) {
                int identity = identityMap.getKey(carResponseModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(carResponseModel));
      // These three writes and the three reads in read are matched by position; a null string
      // survives the round trip as null.
      parcel.writeString(carResponseModel.small_image);
      parcel.writeString(carResponseModel.id);
      parcel.writeString(carResponseModel.display_name);
    }
  }

  @Override
  public int describeContents() {
    // Zero, because the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public CarResponseModel getParcel() {
    return carResponseModel;
  }

  public static final Parcelable.Creator<CarResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarResponseModel$$Parcelable>() {
    @Override
    public CarResponseModel$$Parcelable createFromParcel( Parcel parcel) {
      return new CarResponseModel$$Parcelable(CarResponseModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CarResponseModel$$Parcelable[] newArray(int size) {
      return new CarResponseModel$$Parcelable[size];
    }
  };

  public static CarResponseModel read(Parcel parcel, IdentityCollection identityMap) {
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // Seeing a reserved identity again means the object refers back to itself while still
          // being read, so the read throws.
          if (identityMap.isReserved(identity)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarResponseModel) identityMap.get(identity);
      }
                    // Reserving before construction, then storing under the parcel identity once
                    // the fields are filled, makes later references to that identity return this
                    // one object.
                    int reserved = identityMap.reserve();
                CarResponseModel carResponseModel = new CarResponseModel();
      identityMap.put(reserved, carResponseModel);
        carResponseModel.small_image = parcel.readString();
        carResponseModel.id = parcel.readString();
        carResponseModel.display_name = parcel.readString();
            identityMap.put(identity, carResponseModel);
            return carResponseModel;
  }

}
