package net.ralrivel.project.megrez.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The segment list of a saved m3u8 playlist, which the video download fetches one by one. */
@RunWith(RobolectricTestRunner.class)
public class M3u8UtilTest {

    @Test
    public void segmentsAreTheNonTagLinesResolvedAgainstThePlaylistUrl() throws Exception {
        File playlist = new File(RuntimeEnvironment.getApplication().getCacheDir(), "index.m3u8");
        FileOutputStream out = new FileOutputStream(playlist);
        out.write(("#EXTM3U\n#EXT-X-TARGETDURATION:10\n\n#EXTINF:10,\nseg0.ts\n#EXTINF:10,\n  ../hd/seg1.ts \n"
                + "#EXTINF:10,\n/video/other/seg2.ts\n#EXTINF:5,\nhttp://localhost:9/cdn/seg3.ts\n#EXT-X-ENDLIST\n")
                .getBytes("UTF-8"));
        out.close();

        assertEquals(Arrays.asList("http://localhost:8080/video/c1/seg0.ts", "http://localhost:8080/video/hd/seg1.ts",
                "http://localhost:8080/video/other/seg2.ts", "http://localhost:9/cdn/seg3.ts"),
                M3u8Util.parseSegmentUrls(playlist.getPath(), "http://localhost:8080/video/c1/index.m3u8"));
        // a playlist that was not saved gives no list: the download is marked failed
        assertNull(M3u8Util.parseSegmentUrls(new File(playlist.getParent(), "none.m3u8").getPath(),
                "http://localhost:8080/video/c1/none.m3u8"));
    }
}
