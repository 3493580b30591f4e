/*
 * Runs one license check against the Google Play licensing service as soon as Cordova initializes
 * the plugin, and handles no calls from JavaScript. checkLicense builds a LicenseChecker and a
 * callback and starts the check. The library later calls one of the callback's methods, which
 * releases both through clear unless the host activity is finishing. onDestroy releases the
 * checker if it is still held at teardown.
 */
package com.raldalia.cordova;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaAndroidLicensing extends CordovaPlugin {

    /**
     * Non-null only from checkLicense until clear runs; onDestroy checks for null so it does not
     * release a checker that clear already released.
     */
    private LicenseChecker mChecker;
    private LicenseCheckerCallback mLicenseCheckerCallback;

    // TODO: update this with your public key
    /**
     * Your public licensing key.
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    // Generate your own 20 random bytes, and put them here.
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private static final int ERROR_NOT_LICENSED = -2;
    private static final int ERROR_RETRY = -1;

    /**
     * Initializes the plugin and starts the license check.
     * @param cordova The Cordova interface of the host activity
     * @param webView The Cordova web view
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.i("PocketCityLicensing", "initializing");
        // super.initialize sets the cordova field, so it must run before checkLicense, which reads
        // cordova to reach the activity and its context.
        super.initialize(cordova, webView);

        checkLicense();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // no actions are handled
        Log.i("PocketCityLicensing", "execute - do nothing");
        // Returning false tells Cordova the action is unknown, so every exec call from JavaScript
        // ends in an invalid-action error.
        return false;
    }

    /**
     * Starts a license check against the licensing service.
     */
    private void checkLicense(){
        // The ANDROID_ID, together with SALT and the package name, keys the AES encryption of the
        // license data the policy stores, which ties that stored data to this device.
        String deviceId = Settings.Secure.getString(cordova.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        Context context = this.cordova.getContext();
        this.cordova.getActivity();

        // Construct the LicenseCheckerCallback. The library calls this when done.
        mLicenseCheckerCallback = new MyLicenseCheckerCallback(this);

        // The checker sends the request and verifies the signed reply with the public key;
        // ServerManagedPolicy then decides whether to allow and keeps its state through the AES
        // encryptor.
        mChecker = new LicenseChecker(
            context,
            new ServerManagedPolicy(context,
                    new AESObfuscator(SALT, context.getPackageName(), deviceId)),
            BASE64_PUBLIC_KEY  // Your public licensing key.
        );

        //check access to the service
        mChecker.checkAccess(mLicenseCheckerCallback);
    }

    /**
     * Releases the checker and callback once a response has been handled.
     */
    private void clear(){
        // Reached only from a callback after a reply, so mChecker is still set here; nulling it
        // afterwards makes a later onDestroy skip the release.
        mChecker.onDestroy();
        mChecker = null;
        mLicenseCheckerCallback = null;
    }

    /**
     * Frees any held resources
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        // If the activity was finishing when the reply came, the callback returned before clear,
        // so the checker is still held and is released here instead.
        if(this.mChecker != null){
            this.mChecker.onDestroy();
        }
    }

    /**
     * Every outcome, whatever the reason code, takes the same path: log, then release the checker
     * through clear unless the activity is finishing.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

        private final CordovaAndroidLicensing mPlugin;

        private MyLicenseCheckerCallback(final CordovaAndroidLicensing plugin){
            this.mPlugin = plugin;
        }

        public void allow(int reason) {
            Log.i("PocketCityLicensing", "allowing");

            // When the activity is finishing, the checker is left in place so that onDestroy
            // releases it.
            if (mPlugin.cordova.getActivity().isFinishing()) {
                Log.i("PocketCityLicensing", "Activity is finishing");
                return;
            }
            Log.i("PocketCityLicensing", "allow success");
            mPlugin.clear();
        }

        public void applicationError (int reason) {
            Log.i("PocketCityLicensing", "allowing");

            if (mPlugin.cordova.getActivity().isFinishing()) {
                Log.i("PocketCityLicensing", "Activity is finishing");
                return;
            }
            Log.i("PocketCityLicensing", "allow success");
            mPlugin.clear();
        }

        public void dontAllow(int reason) {
            Log.i("PocketCityLicensing", "allowing");

            if (mPlugin.cordova.getActivity().isFinishing()) {
                Log.i("PocketCityLicensing", "Activity is finishing");
                return;
            }
            Log.i("PocketCityLicensing", "allow success");
            mPlugin.clear();
        }

    }

}
