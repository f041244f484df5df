/*
 * locate checks the permission and the LocationManager, then uses the freshest last-known fix if
 * there is one. Otherwise a Request registers for updates on all enabled providers, with a
 * timeout. Whichever comes first, a fix or the timeout, ends the Request through finish, which
 * unregisters everything exactly once. A fix then goes to onFix, which geocodes on a new thread
 * when an address is wanted, and toLocationBean maps a JsonObject onto LocationBean with Gson.
 * Every result passes through deliver.
 */
package com.norrovel.dating.lib.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.LocationBean;
import com.norrovel.dating.lib.mustache.LocationDao;
import com.norrovel.dating.lib.mustache.MustacheBean;
import com.norrovel.dating.lib.mustache.MustacheData;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds where the device is: getGPS gives the coordinates, updateLocation also the country,
 * state, city and zip code there, with their ids in the app's location data. The result (null
 * when it can't be had, or the country isn't in that data) reaches the callback on the main
 * thread. Waiting requests are shared by all instances, so clearUpdates on any instance
 * ends them all.
 */
public class LocationCustomManager {
    /**
     * deliver picks the code from the data, so a null LocationBean always comes with
     * LOCATION_FAILED.
     */
    public static final int LOCATION_SUCCESS = 0;
    public static final int LOCATION_FAILED = 1;
    /**
     * How long to wait for a fix when the device knows no recent location.
     */
    private static final long TIMEOUT_MILLIS = 15000;

    /**
     * This source-retention IntDef lets lint check that callers pass only these two codes; at run
     * time they are plain ints.
     */
    @IntDef({LOCATION_SUCCESS, LOCATION_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationCallBackCode {
    }

    public interface onLocationCustomManagerInterface {
        void onLocationCustomManagerCallBack(@LocationCallBackCode int code, LocationBean data);
    }

    /**
     * Static, so results, timeouts and location updates all run on the main looper whichever
     * instance started them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own monitor. It holds every started Request until finish removes it, so
     * clearUpdates can reach requests made by any instance.
     */
    private static final List<Request> pendingRequests = new ArrayList<>();

    private final Context mContext;

    public LocationCustomManager() {
        // The application context is used, so a long wait holds no screen.
        mContext = App.getInstance();
    }

    /**
     * The coordinates only (gps_latitude, gps_longitude).
     */
    public void getGPS(onLocationCustomManagerInterface callback) {
        locate(callback, false);
    }

    /**
     * The coordinates with the place found there; null when either can't be had.
     */
    public void updateLocation(onLocationCustomManagerInterface callback) {
        locate(callback, true);
    }

    /**
     * Ends every waiting request; their callbacks are not called.
     */
    public void clearUpdates() {
        List<Request> requests;
        synchronized (pendingRequests) {
            // The list is copied and cleared under the lock, and the requests are cancelled
            // outside it. finish locks a Request first and the list second, so this keeps the same
            // lock order and never changes the list while it is iterated.
            requests = new ArrayList<>(pendingRequests);
            pendingRequests.clear();
        }
        for (Request request : requests) {
            request.cancel();
        }
    }

    private void locate(onLocationCustomManagerInterface callback, boolean withAddress) {
        // Either fine or coarse permission is enough. With neither, the callback gets
        // LOCATION_FAILED without touching the LocationManager.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deliver(callback, null);
            return;
        }
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            deliver(callback, null);
            return;
        }
        Request request = new Request(locationManager, callback, withAddress);
        Location last = getLastKnownLocation(locationManager);
        // A cached fix is used at once, however old. No Request is registered for it, so
        // clearUpdates cannot stop its geocoding.
        if (last != null) {
            request.onFix(last);
        } else {
            request.start();
        }
    }

    @SuppressWarnings("MissingPermission")
    private static Location getLastKnownLocation(LocationManager locationManager) {
        Location best = null;
        // Only enabled providers are read, and the newest fix by getTime wins: a network fix from
        // a minute ago beats a GPS fix from an hour ago.
        for (String provider : locationManager.getProviders(true)) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private static void deliver(final onLocationCustomManagerInterface callback, final LocationBean data) {
        // With a null callback the result is dropped.
        if (callback == null) {
            return;
        }
        // Posted even when already on the main thread, so the callback never runs inside the call
        // to locate.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLocationCustomManagerCallBack(data == null ? LOCATION_FAILED : LOCATION_SUCCESS, data);
            }
        });
    }

    /**
     * One wait for a location fix.
     */
    private class Request implements LocationListener, Runnable {
        private final LocationManager locationManager;
        private final onLocationCustomManagerInterface callback;
        private final boolean withAddress;
        private boolean done;

        Request(LocationManager locationManager, onLocationCustomManagerInterface callback, boolean withAddress) {
            this.locationManager = locationManager;
            this.callback = callback;
            this.withAddress = withAddress;
        }

        @SuppressWarnings("MissingPermission")
        void start() {
            List<String> providers = locationManager.getProviders(true);
            // The passive provider only relays fixes requested by others, so it is not counted.
            // With no other enabled provider the request fails at once.
            providers.remove(LocationManager.PASSIVE_PROVIDER);
            if (providers.isEmpty()) {
                deliver(callback, null);
                return;
            }
            // Added to the list before registering, so finish always finds it there to remove,
            // whichever of fix, timeout or cancel comes first.
            synchronized (pendingRequests) {
                pendingRequests.add(this);
            }
            for (String provider : providers) {
                try {
                    // minTime and minDistance of 0 ask for every update. Updates arrive on the
                    // main looper, and the first one ends the request.
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                } catch (SecurityException | IllegalArgumentException ignored) {
                }
            }
            // The Request is itself the timeout Runnable; finish removes it from the handler when
            // a fix comes first. If every provider refused, this timeout is what delivers the
            // failure.
            mainHandler.postDelayed(this, TIMEOUT_MILLIS);
        }

        /**
         * Timed out.
         */
        @Override
        public void run() {
            // finish settles the race with onLocationChanged: only the call that gets true
            // delivers.
            if (finish()) {
                deliver(callback, null);
            }
        }

        void cancel() {
            finish();
        }

        /**
         * Stops waiting; false if it had stopped already.
         */
        private synchronized boolean finish() {
            // Synchronized on the Request, so done flips once even if cancel runs on another
            // thread while a fix or the timeout arrives.
            if (done) {
                return false;
            }
            done = true;
            synchronized (pendingRequests) {
                pendingRequests.remove(this);
            }
            mainHandler.removeCallbacks(this);
            // Unregisters this listener from every provider at once.
            locationManager.removeUpdates(this);
            return true;
        }

        void onFix(final Location location) {
            // Coordinates alone need no database lookup, so they are delivered directly.
            if (!withAddress) {
                deliver(callback, toLocationBean(location, null));
                return;
            }
            // the geocoder blocks, so the place is looked up off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Address address = null;
                    // Without a geocoder backend the address stays null, and the whole result is
                    // null even though coordinates exist.
                    if (Geocoder.isPresent()) {
                        try {
                            // Names are requested in English; toLocationBean looks up the country
                            // and state by these names.
                            List<Address> addresses = new Geocoder(mContext, Locale.ENGLISH)
                                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addresses != null && !addresses.isEmpty()) {
                                address = addresses.get(0);
                            }
                        } catch (IOException | IllegalArgumentException ignored) {
                        }
                    }
                    deliver(callback, address == null ? null : toLocationBean(location, address));
                }
            }, "LocationCustomManager").start();
        }

        @Override
        public void onLocationChanged(Location location) {
            // Later updates that were already queued find finish returning false and are ignored.
            if (location != null && finish()) {
                onFix(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * With an address it looks the place up in the location database, so it runs off the main
     * thread then (on the geocoder's).
     */
    private LocationBean toLocationBean(Location location, Address address) {
        JsonObject json = new JsonObject();
        // Coordinates are stored as strings; Gson converts them to whatever types the LocationBean
        // fields declare.
        json.addProperty("gps_latitude", String.valueOf(location.getLatitude()));
        json.addProperty("gps_longitude", String.valueOf(location.getLongitude()));
        if (address != null) {
            // An unknown or missing country makes the whole result null, so updateLocation reports
            // failure.
            String country = address.getCountryName() == null ? null : MustacheData.getCountryIDByName(mContext, address.getCountryName());
            if (country == null) {
                return null;
            }
            String state = MustacheData.getStateID(mContext, country, address.getAdminArea());
            // The locality is preferred; where it is absent, the sub-admin area stands in as the
            // city name.
            String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            MustacheBean[] cities = new LocationDao(mContext).queryCitysByStateID(state, -1);
            for (int i = 0; cities != null && i < cities.length; i++) {
                // All cities of the found state are compared by exact, case-sensitive name. A null
                // city matches nothing, and if a name repeats, the last match's key wins. With no
                // match the city key is absent, but city_name is still set.
                if (cities[i].getValue().equals(city)) {
                    json.addProperty("city", cities[i].getKey());
                }
            }
            json.addProperty("country", country);
            json.addProperty("country_name", address.getCountryName());
            json.addProperty("country_short_name", address.getCountryCode());
            json.addProperty("state", state);
            json.addProperty("state_name", address.getAdminArea());
            json.addProperty("city_name", city);
            json.addProperty("zip_code", address.getPostalCode());
        }
        // Null values such as a missing zip code are added as JSON null, which leaves the matching
        // LocationBean fields unset.
        return new Gson().fromJson(json, LocationBean.class);
    }
}
