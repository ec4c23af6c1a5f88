/*
 * Converts a ServiceModel to and from an Android Parcel for Parceler. Each service is written as
 * an identity id followed, the first time it is seen, by its fields. The two images are delegated
 * to ServiceModel$Image$$Parcelable through a shared IdentityCollection. The nullable Integer
 * service1CId is written as a presence marker plus a value so that null survives the round trip.
 * Write and read walk the fields in the same order, which is what keeps them in step.
 */
package com.belbezo.alles.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ServiceModel$$Parcelable implements Parcelable, ParcelWrapper<ServiceModel> {

    private ServiceModel serviceModel;

    public ServiceModel$$Parcelable(ServiceModel serviceModel) {
        this.serviceModel = serviceModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(serviceModel, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes just the id for a service seen before in this pass; otherwise put assigns one, and
     * small_image, price, displayName, service_id, description, large_image and service1CId
     * follow.
     */
    public static void write(ServiceModel serviceModel, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(serviceModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(serviceModel));
            // Passing identityMap on lets an image shared between small_image and large_image be
            // written once.
            ServiceModel$Image$$Parcelable.write(serviceModel.small_image, parcel, flags, identityMap);
            parcel.writeString(serviceModel.price);
            parcel.writeString(serviceModel.displayName);
            parcel.writeString(serviceModel.service_id);
            parcel.writeString(serviceModel.description);
            ServiceModel$Image$$Parcelable.write(serviceModel.large_image, parcel, flags, identityMap);
            // A Parcel has no direct null int, so -1 marks a missing value and 1 marks a present
            // one whose int follows.
            if (serviceModel.service1CId == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(serviceModel.service1CId);
            }
        }
    }

    @Override
    public ServiceModel getParcel() {
        return serviceModel;
    }

    public static final Parcelable.Creator<ServiceModel$$Parcelable> CREATOR = new Parcelable.Creator<ServiceModel$$Parcelable>() {
        public ServiceModel$$Parcelable createFromParcel(Parcel parcel) {
            return new ServiceModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ServiceModel$$Parcelable[] newArray(int size) {
            return new ServiceModel$$Parcelable[size];
        }
    };

    /**
     * Returns the already-built service for a repeated id; otherwise it reserves a placeholder and
     * reads fields in write's order.
     */
    public static ServiceModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reaching a reserved id means the data refers back to a service still being read, so
            // deserialisation aborts.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ServiceModel) identityMap.get(identity);
        }

        // Create placeholder for calling object to latch onto
        int placeholder = identityMap.reserve();

        // Registered under the placeholder before the nested image reads, so a back-reference
        // inside them resolves to this object.
        ServiceModel serviceModel = new ServiceModel();

        // Associate instance with its place holder before traversing the
        // object graph in order to preserve lineage and be resilient to cyclic
        // graphs
        identityMap.put(placeholder, serviceModel);

        // Traverse object graph
        serviceModel.small_image = ServiceModel$Image$$Parcelable.read(parcel, identityMap);
        serviceModel.price = parcel.readString();
        serviceModel.displayName = parcel.readString();
        serviceModel.service_id = parcel.readString();
        serviceModel.description = parcel.readString();
        serviceModel.large_image = ServiceModel$Image$$Parcelable.read(parcel, identityMap);
        // Reads the marker first and a second int only when the marker is not negative: a stored
        // -1 gives null and consumes one int, while 1 then 42 gives 42 and consumes two.
        serviceModel.service1CId = parcel.readInt() < 0 ? null : parcel.readInt();

        // Update lineage to point to the correctly constructed instance
        identityMap.put(identity, serviceModel);

        return serviceModel;
    }

    @Override
    public int describeContents() {
        // Only ints and strings are written, so no content flags apply.
        return 0;
    }
}
