/*
 * Flattens an EventModel into an Android Parcel and rebuilds it, so the model can be passed
 * between components through a Parcelable. writeToParcel and CREATOR.createFromParcel each start a
 * fresh IdentityCollection and hand off to the static write and read, which can also be called
 * with a collection shared across one larger parcel. write emits an identity key and then the four
 * fields, and read consumes them in the same order.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventModel$$Parcelable implements Parcelable, ParcelWrapper<EventModel> {

    private EventModel eventModel;

    public EventModel$$Parcelable(EventModel eventModel) {
        this.eventModel = eventModel;
    }

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<EventModel$$Parcelable> CREATOR = new Creator<EventModel$$Parcelable>() {
    	@SuppressWarnings("unchecked")
        public EventModel$$Parcelable createFromParcel(Parcel in) {
            return new EventModel$$Parcelable(read(in, new IdentityCollection()));
        }

        public EventModel$$Parcelable[] newArray(int size) {
            return new EventModel$$Parcelable[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(eventModel, parcel, flags, new IdentityCollection());
    }

    public static void write(EventModel eventModel, Parcel parcel, int flags, IdentityCollection identity) {
        // If this instance was already written into the same parcel, only its existing key goes
        // out and read returns the object it rebuilt earlier, so two references to one EventModel
        // stay one object.
        int identityKey = identity.getKey(eventModel);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(eventModel));
            // The order datetime, id, title, message must match read exactly: adding or reordering
            // a field in only one method shifts every later value into the wrong field.
            parcel.writeString(eventModel.datetime);
            parcel.writeInt(eventModel.id);
            parcel.writeString(eventModel.title);
            parcel.writeString(eventModel.message);
        }
    }

    public EventModel getParcel() {
        return eventModel;
    }

    @SuppressWarnings("unchecked")
    public static EventModel read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)){
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (EventModel) identity.get(identityKey);
        } else {
            // The key is reserved and filled before any field is read, so a nested reference to
            // this key resolves to this object; reaching a key still marked reserved throws
            // instead of recursing forever.
            int reservation = identity.reserve();
        	EventModel eventModel = new EventModel();
        	identity.put(reservation, eventModel);
            eventModel.datetime = parcel.readString();
            eventModel.id = parcel.readInt();
            eventModel.title = parcel.readString();
            eventModel.message = parcel.readString();
            identity.put(identityKey, eventModel);
            return eventModel;
        }
    }

}
