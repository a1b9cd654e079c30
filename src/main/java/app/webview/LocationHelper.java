/*
 * Uses one shared instance. locate scans every enabled provider for the newest cached fix. Only
 * when none exists does it subscribe to the first enabled provider, and it drops that subscription
 * on the first update. Either fix goes to geocode, which runs the blocking Geocoder lookup on a
 * new thread, then posts back to the main looper to store the result in CityUtils and call the
 * callback. When no provider is enabled, the callback is never called.
 */
package app.webview;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.sbxiangxinews.util.CityUtils;

import java.util.List;

/**
 * Finds where the device is: the newest fix the system has, else the next one; the place's
 * address comes from the Geocoder. The answer (also kept in CityUtils) arrives on the main thread.
 * The caller checks the location permissions first.
 */
public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();

    public interface LocationCallback {
        /** addr is null when no address is known for the place. */
        void onLocation(Address addr);
    }

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("MissingPermission")
    public void locate(final Context context, final LocationCallback callback) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only the enabled providers.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // The newest fix by getTime wins, whatever its accuracy or provider.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            geocode(context, best, callback);
            return;
        }
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            // With no enabled provider the method returns silently, so callers must not wait on
            // the callback.
            return;
        }
        // A minimum time and distance of 0 ask for the first update as soon as possible, and the
        // listener runs on the main looper. The first provider in the list is used.
        manager.requestLocationUpdates(providers.get(0), 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Unregistering first makes the listener one-shot; otherwise every later update
                // would trigger another geocode and callback.
                manager.removeUpdates(this);
                geocode(context, location, callback);
            }
        }, Looper.getMainLooper());
    }

    private void geocode(final Context context, final Location location, final LocationCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // getFromLocation can block on the network, so it runs on a fresh thread per call rather
        // than on the main thread.
        new Thread(() -> {
            Address address = null;
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // maxResults is 1, so at most the first address is used; an empty or null list
                // leaves addr null.
                address = found == null || found.isEmpty() ? null : found.get(0);
            } catch (Exception e) {
                // no address for this place: the coordinates alone are told
            }
            final Address addr = address;
            // Both steps run on the main thread, with CityUtils updated before the callback runs.
            main.post(() -> {
                CityUtils.setLocation(location.getLatitude(), location.getLongitude(), addr);
                callback.onLocation(addr);
            });
        }).start();
    }
}
