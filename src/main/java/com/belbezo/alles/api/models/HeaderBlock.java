/*
 * Plain holder that groups a position, a list of OrgsResponseModel items and a ProfileModel.
 */
package com.belbezo.alles.api.models;

import java.util.ArrayList;
import java.util.List;

public class HeaderBlock {
    public int position;
    public List<OrgsResponseModel> items;
    public ProfileModel profile;

    /**
     * items starts empty, never null, so callers can add at once; profile stays null until set.
     */
    public HeaderBlock() {
        items = new ArrayList<>();
    }
}
