package belnera.com.belnera.helpers;

import android.os.Bundle;

/**
 * Bundle maintenance helper
 */

public interface BundleListener {
    /**
     * This method is called when a bundle is received
     * @param bundle Bundle received
     */
    void onBundleReceived(Bundle bundle);
}
