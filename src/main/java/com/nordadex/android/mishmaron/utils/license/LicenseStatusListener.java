/*
 * Callback for receiving a new ProLicense value when it changes.
 */
package com.nordadex.android.mishmaron.utils.license;

import com.nordadex.android.mishmaron.enums.ProLicense;

public interface LicenseStatusListener {
    void onLicenseChanged(ProLicense newLicense);
}
