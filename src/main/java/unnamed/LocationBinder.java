/*
 * Binder that carries the BackgroundLocationService given at construction in a package-visible
 * field.
 */
package unnamed;

import android.os.Binder;

import com.welnolio.easyconnect.location.BackgroundLocationService;

public class LocationBinder extends Binder {

    final BackgroundLocationService service;

    public LocationBinder(BackgroundLocationService service) {
        this.service = service;
    }
}
