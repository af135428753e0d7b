package com.gardevia.android;

import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.mivalio.bridge.gardevia.GardeviaUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import testsupport.AppRunner;
import testsupport.StandIn;

/** Analytics events of the app reach the analytics host (the stand-in server, through the proxy). */
@RunWith(AppRunner.class)
public class GardeviaTest {

    @Test
    public void eventsArePostedToTheAnalyticsHost() throws Exception {
        StandIn.server();
        GardeviaUploader.onEventWithValue("UpdateTest", "v2.1");
        assertTrue("posted", StandIn.await(10000, () -> posted().contains("UpdateTest")));
        String body = posted();
        assertTrue(body, body.contains("v2.1"));
        assertTrue(body, body.contains(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** The posted bodies, decoded. */
    private static String posted() {
        StringBuilder all = new StringBuilder();
        for (String body : StandIn.server().received("/log")) {
            all.append(new String(Base64.decode(body, 0), StandardCharsets.ISO_8859_1));
        }
        return all.toString();
    }
}
