package com.mivalio.bridge.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.AppRunner;

/** Server selection: with the setting server.local every address of the app is this machine's. */
@RunWith(AppRunner.class)
public class URLTest {

    @Test
    public void everyServerAddressIsTheLocalOne() {
        String[] local = System.getProperty("server.local").split(":");
        String host = local[0];
        int http = Integer.parseInt(local[1]), tcp = Integer.parseInt(local[2]), https = Integer.parseInt(local[3]);
        ConnectConfig taxi = URL.getHttpConfig();
        assertEquals(host + ":" + http, taxi.getHost() + ":" + taxi.getPort());
        assertEquals(host + ":" + tcp, taxi.getTcpHost() + ":" + taxi.getTcpPort());
        assertEquals(host + ":" + http, URL.getSpConfig().getHost() + ":" + URL.getSpConfig().getPort());
        assertEquals(host + ":" + http, URL.getPushConfig().getHost() + ":" + URL.getPushConfig().getPort());
        ConnectConfig drive = URL.getDriveConfig();
        assertEquals(host + ":" + http, drive.getHost() + ":" + drive.getPort());
        assertEquals(host + ":" + https, drive.getHttpsHost() + ":" + drive.getHttpsPort());
        assertEquals(host + ":" + tcp, drive.getTcpHost() + ":" + drive.getTcpPort());
        assertEquals("http://" + host + ":" + http + "/m/", URL.getH5HostForAppVersion4());
        assertEquals("http://" + host + ":" + http, URL.getHttpUrl());
    }

    @Test
    public void eachPoolIsReadAtItsOwnIndex() {
        ConnectConfig config = new ConnectConfig();
        config.addSecondary("web", 80);
        assertEquals("web", config.getHttpsHost());
        assertEquals(443, config.getHttpsPort());
        config.addPrimary("tcp-a", 4199);
        config.addPrimary("tcp-b", 4200);
        config.addBackup("tls", 8443);
        config.switchToNextPrimary();
        assertEquals("tcp-b:4200", config.getTcpHost() + ":" + config.getTcpPort());
        assertEquals("tls:8443", config.getHttpsHost() + ":" + config.getHttpsPort());
        config.switchToNextPrimary();
        assertEquals("tcp-a", config.getTcpHost());
        config.clear();
        config.addPrimary("tcp-c", 1);
        config.addSecondary("web2", 81);
        config.refresh();
        assertEquals("tcp-c:1 web2:81", config.getTcpHost() + ":" + config.getTcpPort() + " " + config.getHost() + ":" + config.getPort());
    }
}
