/*
 * Selectable filter entry with no Gson annotations, carried through a Parcel by
 * FilterItem$$Parcelable.
 */
package com.belbezo.alles.api.models;

import org.parceler.Parcel;

@Parcel
public class FilterItem {
    public String image;
    public int groupId;
    public int id;
    public String shortTitle;
    public String title;
    public boolean selected;

    /**
     * Items match when groupId and id agree, ignoring titles, image and selected; as a static
     * two-argument method it does not override Object.equals, and a null argument throws
     * NullPointerException.
     */
    public static boolean equals(FilterItem o1, FilterItem o2) {
        return o1.groupId == o2.groupId && o1.id == o2.id;
    }
}
