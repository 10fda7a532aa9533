/*
 * Asks the device whether a package is installed and for an address near the last known location.
 * Lookup failures are caught and turned into false or null rather than thrown.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Device-related helper methods.
 */

public class DeviceHelper {

    /**
     * Check whether the package is installed.
     * @param context
     * @param packageName
     * @return installed or not
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Null or empty names skip the lookup and report false. A missing package makes
            // getPackageInfo throw, which also yields false.
            if (packageName != null && !packageName.isEmpty()) {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            }
        } catch (Exception e) {
            return false;
        }
        return packageInfo != null;
    }

    /**
     * Try to get last known location address
     * @param context
     * @return Address
     */
    public static Address getLastKnownAddress(Context context) {
        Address bestAddress = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            List<String> providers = locationManager.getProviders(criteria, true);
            double latitude = 0;
            double longitude = 0;

            if (providers != null && providers.size() > 0) {
                // Only the first enabled provider that the Criteria query returns is asked, so a
                // fix held by another provider is not used.
                Location bestLocation = locationManager.getLastKnownLocation(providers.get(0));
                if (bestLocation != null) {
                    latitude = bestLocation.getLatitude();
                    longitude = bestLocation.getLongitude();
                }
            }
            // Coordinates of exactly 0,0 are treated as no fix, and null is returned.
            if (latitude != 0 || longitude != 0) {
                Address address = null;
                try {
                    // Reverse geocodes in the English locale for at most one result. A failure is
                    // logged and falls through to the coordinate-only address.
                    Geocoder geocoder = new Geocoder(context.getApplicationContext(), Locale.ENGLISH);
                    List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    if (addresses != null && addresses.size() > 0) {
                        address = addresses.get(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (address != null) {
                    bestAddress = address;
                } else {
                    // The fallback carries only latitude and longitude, under the default locale.
                    bestAddress = new Address(Locale.getDefault());
                    bestAddress.setLatitude(latitude);
                    bestAddress.setLongitude(longitude);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when there is no provider, no fix, or any exception before an address is built.
        return bestAddress;
    }

}
