package cn.pelbeto.maifutong;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder for the app's own Geocoder instances: these addresses, or an IOException with the error text. */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static List<Address> addresses = List.of();
    static String error;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (error != null) {
            throw new IOException(error);
        }
        return addresses;
    }
}
