package com.raldalia.cordova;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Log;

import com.bz.updatedomestic.pluginloader.ExtraParams;

import java.io.FileReader;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebViewImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class CordovaAndroidLicensingTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Loads plugin.xml's feature into a Cordova web view, as an app's config.xml is loaded. */
    private CordovaWebViewImpl start() throws Exception {
        XmlPullParser xml = XmlPullParserFactory.newInstance().newPullParser();
        xml.setInput(new FileReader("plugin.xml"));
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(xml);
        CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences()));
        webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
        return webView;
    }

    private static List<String> logs() {
        return ShadowLog.getLogs().stream().filter(l -> l.type == Log.INFO).map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void checksTheLicenceWhenLoadedAndReleasesTheCheckerOnTheAnswer() throws Exception {
        CordovaWebViewImpl webView = start();
        assertEquals(asList("initializing", "allowing", "allow success", "released"), logs());
        webView.handleDestroy();
        assertEquals(4, logs().size());
    }

    @Test
    public void keepsTheCheckerWhileFinishingAndReleasesItOnDestroy() throws Exception {
        activity.finish();
        CordovaWebViewImpl webView = start();
        assertEquals(asList("initializing", "allowing", "Activity is finishing"), logs());
        webView.handleDestroy();
        assertEquals("released", logs().get(3));
    }

    @Test
    public void leavesCallsFromJavaScriptUnhandled() throws Exception {
        start().getPluginManager().exec("CordovaAndroidLicensing", "anyAction", "callback", "[]");
        assertEquals("execute - do nothing", logs().get(4));
    }

    @Test
    public void sharesAReassignableGameId() {
        ExtraParams.gameId = "another";
        assertEquals("another", ExtraParams.gameId);
    }
}
