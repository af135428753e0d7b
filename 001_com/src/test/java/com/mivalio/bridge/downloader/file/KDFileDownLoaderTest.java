package com.mivalio.bridge.downloader.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The FILE_DOWNLOADER bridge: one download per local path, a file already there is not fetched again. */
@RunWith(AppRunner.class)
public class KDFileDownLoaderTest {

    static class Calls implements KDFileDownLoaderCallback {
        final List<String> got = new ArrayList<String>();

        public void onComplete(String filePath) { got.add(filePath); }
        public void onFailed() { got.add("failed"); }
        public void onProgress(long total, long done, int percent) { }
    }

    @Test
    public void fileIsDownloadedOnceForAllItsCallers() throws Exception {
        KDFileDownLoader downloader = BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        String path = new File(App.getApp().getCacheDir(), "share_banner.png").getAbsolutePath();
        String url = StandIn.base() + "/share/banner.png";
        Calls first = new Calls(), second = new Calls(), later = new Calls(), wrong = new Calls();
        downloader.download(url, path, first);
        downloader.download(url, path, second);
        assertTrue(StandIn.await(10000, () -> !first.got.isEmpty() && !second.got.isEmpty()));
        assertEquals(Arrays.asList(path), first.got);
        assertEquals(Arrays.asList(path), second.got);
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(path).toPath()), 4);
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);

        // already on disk: answered at once; not an http address: failed
        downloader.download(StandIn.base() + "/share/other.png", path, later);
        assertEquals(Arrays.asList(path), later.got);
        downloader.download("ftp://example/x.png", path, wrong);
        assertEquals(Arrays.asList("failed"), wrong.got);
    }
}
