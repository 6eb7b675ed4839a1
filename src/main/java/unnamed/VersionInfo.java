/*
 * Exposes the device's SDK level as an interface constant, fixed when first read.
 */
package unnamed;

import android.os.Build;

public interface VersionInfo {

    int sdkVersion = Build.VERSION.SDK_INT;

}
