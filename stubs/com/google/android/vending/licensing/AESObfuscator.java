// Stand-in for the License Verification Library's obfuscator, which no registry here serves.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
