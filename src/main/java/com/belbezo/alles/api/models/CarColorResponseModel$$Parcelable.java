/*
 * Moves a CarColorResponseModel through an Android Parcel inside a Parcelable wrapper. write sends
 * an identity key and then id and display_name, and read rebuilds them in the same order. An
 * IdentityCollection lets an instance seen before travel as its key only.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CarColorResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<CarColorResponseModel>
{

  private CarColorResponseModel carColorResponseModel;

  public CarColorResponseModel$$Parcelable(CarColorResponseModel carColorResponseModel) {
    this.carColorResponseModel = carColorResponseModel;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    CarColorResponseModel$$Parcelable.write(carColorResponseModel, parcel, flags, new IdentityCollection());
  }

  public static void write(CarColorResponseModel carColorResponseModel, Parcel parcel, int flags, IdentityCollection identityMap) {
                // With the fresh map from writeToParcel the key is new, so the key and both
                // strings are written; the single-int branch applies when a caller passes a map
                // that already holds this instance.
                int identity = identityMap.getKey(carColorResponseModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(carColorResponseModel));
      parcel.writeString(carColorResponseModel.id);
      parcel.writeString(carColorResponseModel.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CarColorResponseModel getParcel() {
    return carColorResponseModel;
  }

  public static final Parcelable.Creator<CarColorResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<CarColorResponseModel$$Parcelable>() {
    @Override
    public CarColorResponseModel$$Parcelable createFromParcel( Parcel parcel) {
      return new CarColorResponseModel$$Parcelable(CarColorResponseModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CarColorResponseModel$$Parcelable[] newArray(int size) {
      return new CarColorResponseModel$$Parcelable[size];
    }
  };

  public static CarColorResponseModel read(Parcel parcel, IdentityCollection identityMap) {
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // A reserved identity is still under construction, so meeting it again means a loop, and
          // the read is aborted.
          if (identityMap.isReserved(identity)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (CarColorResponseModel) identityMap.get(identity);
      }
                    int reserved = identityMap.reserve();
                // This method needs the default constructor and the public fields, so the model
                // must keep both.
                CarColorResponseModel carColorResponseModel = new CarColorResponseModel();
      identityMap.put(reserved, carColorResponseModel);
        carColorResponseModel.id = parcel.readString();
        carColorResponseModel.display_name = parcel.readString();
            // Registering under the parcel's identity lets later back-references resolve to this
            // instance.
            identityMap.put(identity, carColorResponseModel);
            return carColorResponseModel;
  }

}
