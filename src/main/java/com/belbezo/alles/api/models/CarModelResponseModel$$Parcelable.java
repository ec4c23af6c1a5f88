/*
 * Carries a CarModelResponseModel through an Android Parcel: the static write and read move its
 * three strings, CREATOR rebuilds the wrapper, and getParcel returns the model. A shared
 * IdentityCollection writes a repeated instance as a key only, and on reading returns the object
 * already built.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CarModelResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarModelResponseModel>
{

  private CarModelResponseModel carModelResponseModel;

  public CarModelResponseModel$$Parcelable(CarModelResponseModel carModelResponseModel) {
    this.carModelResponseModel = carModelResponseModel;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    CarModelResponseModel$$Parcelable.write(carModelResponseModel, parcel, flags, new IdentityCollection());
  }

  public static void write(CarModelResponseModel carModelResponseModel, Parcel parcel, int flags, IdentityCollection identityMap) {
                // -1 means the instance is new to this map; the key that put returns goes out
                // first, then the fields.
                int identity = identityMap.getKey(carModelResponseModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(carModelResponseModel));
      // Parcel order is mark_id, id, display_name, not the declaration order in the model; read
      // uses the same order, and the two must change together.
      parcel.writeString(carModelResponseModel.mark_id);
      parcel.writeString(carModelResponseModel.id);
      parcel.writeString(carModelResponseModel.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarModelResponseModel getParcel() {
    return carModelResponseModel;
  }

  public static final Parcelable.Creator<CarModelResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarModelResponseModel$$Parcelable>() {
    @Override
    public CarModelResponseModel$$Parcelable createFromParcel( Parcel parcel) {
      return new CarModelResponseModel$$Parcelable(CarModelResponseModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CarModelResponseModel$$Parcelable[] newArray(int size) {
      return new CarModelResponseModel$$Parcelable[size];
    }
  };

  public static CarModelResponseModel read(Parcel parcel, IdentityCollection identityMap) {
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // A reserved key points at an object whose fields are still being read, so a repeat of
          // it is a loop and the read is abandoned.
          if (identityMap.isReserved(identity)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarModelResponseModel) identityMap.get(identity);
      }
                    // The instance is reserved and stored before its fields are read, then stored
                    // again under the identity from the parcel.
                    int reserved = identityMap.reserve();
                CarModelResponseModel carModelResponseModel = new CarModelResponseModel();
      identityMap.put(reserved, carModelResponseModel);
        carModelResponseModel.mark_id = parcel.readString();
        carModelResponseModel.id = parcel.readString();
        carModelResponseModel.display_name = parcel.readString();
            identityMap.put(identity, carModelResponseModel);
            return carModelResponseModel;
  }

}
