package com.mivalio.bridge.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.mivalio.bridge.App;
import com.mivalio.bridge.http.adapter.KDHttpFileFormRequest;
import com.mivalio.bridge.http.taxi.request.TaxiVoiceOrderDistributionRequest;
import com.mivalio.bridge.util.Version;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.AppRunner;

/** Signing: a request marked for it carries the SECURITY bridge's plan id, action and time stamp. */
@RunWith(AppRunner.class)
public class PSecurityManagerTest {

    @Test
    public void voiceOrderCarriesTheSecurityParameters() throws Exception {
        long before = System.currentTimeMillis();
        byte[] body = new KDHttpFileFormRequest<>(Request.Method.POST, "http://127.0.0.1/taxi/p/form.do", "",
                new TaxiVoiceOrderDistributionRequest(), App.getApp(), Object.class, null, null).getBody();
        Map<String, String> fields = new HashMap<String, String>();
        Matcher m = Pattern.compile("name=\"(\\w+)\"\r\n\r\n([^\r]*)").matcher(new String(body, StandardCharsets.UTF_8));
        while (m.find()) fields.put(m.group(1), m.group(2));

        int plan = Version.getPlanVersion(App.getApp()) << 16 | Integer.parseInt(Version.getPlanNumber(App.getApp()));
        assertEquals(String.valueOf(plan), fields.get("ai"));
        PSecurityManager security = new PSecurityManager();
        assertEquals(security.getAction(), fields.get("ad"));
        assertTrue(fields.get("ad"), fields.get("ad").matches("[0-9a-f]{40}"));
        long ts = Long.parseLong(fields.get("ts"));
        assertTrue(ts >= before - 1000 && ts <= System.currentTimeMillis() + 1000);
    }
}
