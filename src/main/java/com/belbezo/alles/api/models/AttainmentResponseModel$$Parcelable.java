/*
 * Wraps an AttainmentResponseModel as an Android Parcelable so it can pass through a Parcel. write
 * emits an identity key followed by the nine fields, and read takes them back in exactly that
 * order. An IdentityCollection shared across one pass lets an instance met twice be written once
 * and restored as one object. Android rebuilds the wrapper through CREATOR, and getParcel hands
 * back the model.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AttainmentResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<AttainmentResponseModel>
{

  private AttainmentResponseModel attainmentResponseModel;

  public AttainmentResponseModel$$Parcelable(AttainmentResponseModel attainmentResponseModel) {
    this.attainmentResponseModel = attainmentResponseModel;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    AttainmentResponseModel$$Parcelable.write(attainmentResponseModel, parcel, flags, new IdentityCollection());
  }

  public static void write(AttainmentResponseModel attainmentResponseModel, Parcel parcel, int flags, IdentityCollection identityMap) {
                // getKey returns -1 for an instance not yet in the map, and put then assigns the
                // key written ahead of the fields. A known instance costs one int instead of nine
                // fields.
                int identity = identityMap.getKey(attainmentResponseModel);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(attainmentResponseModel));
      // read fills fields by position, so moving or adding a write here without the same change in
      // read shifts every later value.
      parcel.writeString(attainmentResponseModel.min_value);
      parcel.writeInt(attainmentResponseModel.current);
      parcel.writeInt(attainmentResponseModel.max);
      parcel.writeString(attainmentResponseModel.description);
      parcel.writeString(attainmentResponseModel.large_image);
      parcel.writeString(attainmentResponseModel.small_icon);
      parcel.writeString(attainmentResponseModel.id);
      parcel.writeString(attainmentResponseModel.label);
      parcel.writeString(attainmentResponseModel.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AttainmentResponseModel getParcel() {
    return attainmentResponseModel;
  }

  /**
   * Android finds this public static CREATOR by name, and each rebuild starts a fresh
   * IdentityCollection.
   */
  public static final Parcelable.Creator<AttainmentResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<AttainmentResponseModel$$Parcelable>() {
    @Override
    public AttainmentResponseModel$$Parcelable createFromParcel( Parcel parcel) {
      return new AttainmentResponseModel$$Parcelable(AttainmentResponseModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public AttainmentResponseModel$$Parcelable[] newArray(int size) {
      return new AttainmentResponseModel$$Parcelable[size];
    }
  };

  public static AttainmentResponseModel read(Parcel parcel, IdentityCollection identityMap) {
      int identity = parcel.readInt();
      if (identityMap.containsKey(identity)) {
          // A reserved key means that instance is still being read, which only a reference loop
          // can cause, so reading stops with an exception.
          if (identityMap.isReserved(identity)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (AttainmentResponseModel) identityMap.get(identity);
      }
                    // The object is registered under a reserved slot while its fields are read,
                    // then under the identity from the parcel, so later back-references with that
                    // identity return this same object.
                    int reserved = identityMap.reserve();
                AttainmentResponseModel attainmentResponseModel = new AttainmentResponseModel();
      identityMap.put(reserved, attainmentResponseModel);
        attainmentResponseModel.min_value = parcel.readString();
        attainmentResponseModel.current = parcel.readInt();
        attainmentResponseModel.max = parcel.readInt();
        attainmentResponseModel.description = parcel.readString();
        attainmentResponseModel.large_image = parcel.readString();
        attainmentResponseModel.small_icon = parcel.readString();
        attainmentResponseModel.id = parcel.readString();
        attainmentResponseModel.label = parcel.readString();
        attainmentResponseModel.display_name = parcel.readString();
            identityMap.put(identity, attainmentResponseModel);
            return attainmentResponseModel;
  }

}
