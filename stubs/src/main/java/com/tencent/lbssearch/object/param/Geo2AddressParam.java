package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

/** Stand-in for the Tencent location search SDK (not served by a registry): the point of a reverse geocode. */
public class Geo2AddressParam {
    private Location location;
    private boolean poi;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    /**
     * Stored but never read, so no nearby places come back.
     */
    public Geo2AddressParam get_poi(boolean poi) {
        this.poi = poi;
        return this;
    }

    public Location getLocation() {
        return location;
    }
}
