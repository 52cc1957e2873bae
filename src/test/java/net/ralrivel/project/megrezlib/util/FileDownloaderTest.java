package net.ralrivel.project.megrezlib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.ralrivel.project.megrez.AppTestSupport;
import net.ralrivel.project.megrez.global.EnvironmentConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.server.PlatformServer;

/** Saving an attachment or video file: downloaded once, then answered as already there; a failure leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    private static Message download(String url, String dir, String name) {
        final Message[] answer = new Message[1];
        new FileDownloader(url, dir).download(name, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = Message.obtain(msg);
            }
        });
        AppTestSupport.waitFor("the download of " + name, () -> answer[0] != null);
        return answer[0];
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void fileIsDownloadedOnceThenAnsweredAsAlreadyThere() throws Exception {
        PlatformServer server = AppTestSupport.server();
        String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "library").getPath() + "/";
        String url = EnvironmentConfig.getInstance().getWebUrl() + "discovery/library.html";

        Message first = download(url, dir, "library.html");
        assertEquals(629145, first.arg1);
        assertEquals(0, first.arg2);
        assertEquals("library.html", first.obj);
        byte[] served = read(getClass().getClassLoader()
                .getResourceAsStream("platform/server/data/files/discovery/library.html"));
        assertArrayEquals(served, read(new FileInputStream(dir + "library.html")));

        Message again = download(url, dir, "library.html");
        assertEquals(1, again.arg2);
        assertEquals("library.html", again.obj);
        assertEquals(1, server.getCalls(PlatformServer.FILE).size());

        Message missing = download(url.replace("library.html", "none.html"), dir, "none.html");
        assertEquals(629145, missing.arg1);
        assertEquals(-1, missing.arg2);
        assertNull(missing.obj);
        assertFalse(new File(dir + "none.html").exists());
    }
}
