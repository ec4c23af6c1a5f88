package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for AttainmentResponseModel. write and read must handle the fields in exactly
 * the same order and with the same types, or every later field is read misaligned.
 */
public class AttainmentResponseModel$$Parcelable
    implements Parcelable, ParcelWrapper<AttainmentResponseModel>
{

  private AttainmentResponseModel attainmentResponseModel$$2;

  public AttainmentResponseModel$$Parcelable(AttainmentResponseModel attainmentResponseModel$$3) {
    attainmentResponseModel$$2 = attainmentResponseModel$$3;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh IdentityCollection per top-level write means instance sharing is only tracked within
    // this one parcel.
    AttainmentResponseModel$$Parcelable.write(attainmentResponseModel$$2, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(AttainmentResponseModel attainmentResponseModel$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
                // -1 means this instance has not been written yet in this parcel. A repeat write
                // emits only the existing identity int, so shared or repeated references cost one
                // int and stay the same object when read back.
                int identity$$0 = identityMap$$0.getKey(attainmentResponseModel$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put returns the new identity, which is written before the fields so read can register the
      // object before filling it.
      parcel$$1.writeInt(identityMap$$0.put(attainmentResponseModel$$1));
      parcel$$1.writeString(attainmentResponseModel$$1.min_value);
      parcel$$1.writeInt(attainmentResponseModel$$1.current);
      parcel$$1.writeInt(attainmentResponseModel$$1.max);
      parcel$$1.writeString(attainmentResponseModel$$1.description);
      parcel$$1.writeString(attainmentResponseModel$$1.large_image);
      parcel$$1.writeString(attainmentResponseModel$$1.small_icon);
      parcel$$1.writeString(attainmentResponseModel$$1.id);
      parcel$$1.writeString(attainmentResponseModel$$1.label);
      parcel$$1.writeString(attainmentResponseModel$$1.display_name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AttainmentResponseModel getParcel() {
    return attainmentResponseModel$$2;
  }

  public static final Parcelable.Creator<AttainmentResponseModel$$Parcelable> CREATOR = new Parcelable.Creator<AttainmentResponseModel$$Parcelable>() {
    @Override
    public AttainmentResponseModel$$Parcelable createFromParcel( Parcel parcel$$3) {
      return new AttainmentResponseModel$$Parcelable(AttainmentResponseModel$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public AttainmentResponseModel$$Parcelable[] newArray(int size) {
      return new AttainmentResponseModel$$Parcelable[size];
    }
  };

  /**
   * Reads one identity int first. If it is already known, the earlier instance is returned instead
   * of consuming any field data, which mirrors the back-reference branch of write.
   */
  public static AttainmentResponseModel read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
      int identity$$1 = parcel$$4.readInt();
      if (identityMap$$1.containsKey(identity$$1)) {
          // A reserved but unfinished identity means the parcel refers to an object that is still
          // being built. Parceler rejects this cycle instead of returning a half-filled object.
          if (identityMap$$1.isReserved(identity$$1)) {
              throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
          }
          return (AttainmentResponseModel) identityMap$$1.get(identity$$1);
      }
                    // The slot is reserved and filled before the fields are read, so nested
                    // references can resolve while this object is being built.
                    int reserved$$0 = identityMap$$1.reserve();
                AttainmentResponseModel attainmentResponseModel$$0 = new AttainmentResponseModel();
      identityMap$$1.put(reserved$$0, attainmentResponseModel$$0);
        attainmentResponseModel$$0.min_value = parcel$$4.readString();
        attainmentResponseModel$$0.current = parcel$$4.readInt();
        attainmentResponseModel$$0.max = parcel$$4.readInt();
        attainmentResponseModel$$0.description = parcel$$4.readString();
        attainmentResponseModel$$0.large_image = parcel$$4.readString();
        attainmentResponseModel$$0.small_icon = parcel$$4.readString();
        attainmentResponseModel$$0.id = parcel$$4.readString();
        attainmentResponseModel$$0.label = parcel$$4.readString();
        attainmentResponseModel$$0.display_name = parcel$$4.readString();
            // Records the object under the identity read from the parcel so later back-references
            // in the same parcel resolve to this instance.
            identityMap$$1.put(identity$$1, attainmentResponseModel$$0);
            return attainmentResponseModel$$0;
  }

}
