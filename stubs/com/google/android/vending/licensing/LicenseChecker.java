// Stand-in for the License Verification Library and Google Play's licensing server behind it,
// which no registry here serves. As a licence server's stand-in it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    private static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }

    public void onDestroy() {
        Log.i("LicenseChecker", "released");
    }
}
