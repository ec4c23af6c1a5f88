package com.belbezo.alles.api.models;

import java.util.List;

import org.parceler.Parcel;

/**
 * Plain field holder; its Parcelable wrapper copies name, id and filters in a fixed order.
 */
@Parcel
public class ServiceViewModel {

    public String name;
    public String id;
    public List<FilterItem> filters;

}
