// Stand-in for the Huawei HMS SDK (location), not served here:
// com.huawei.hms.location.LocationSettingsRequest, only the members the app calls.
package com.huawei.hms.location;

import java.util.ArrayList;
import java.util.List;

/** The location requests whose settings are to be checked. */
public class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    public List<LocationRequest> getLocationRequests() {
        return requests;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
