package com.brivinix.youzan;

import static com.brivinix.youzan.ShopTest.dcim;
import static com.brivinix.youzan.ShopTest.serve;
import static com.brivinix.youzan.ShopTest.url;
import static com.brivinix.youzan.ShopTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.brivinix.youzan.ShopTest.Recorder;
import com.brivinix.youzan.view.SavePhoto;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavePhotoTest {

    final SavePhoto savePhoto = new SavePhoto(RuntimeEnvironment.getApplication());
    final Recorder progress = new Recorder(), complete = new Recorder(), failed = new Recorder();

    /**
     * Returns once complete or failed has recorded something, or after waitFor's 200 rounds of
     * about 20 ms, so the assertions that follow may still find both empty.
     */
    void download(String url) throws InterruptedException {
        savePhoto.download(url, progress, complete, failed);
        waitFor(() -> !complete.got.isEmpty() || !failed.got.isEmpty());
    }

    @Test
    public void downloadReportsProgressThenTheFileInTheCachesFolder() throws Exception {
        // 10000 zero bytes: the last progress report must give total 10000f and percent 1f, and
        // the saved file must be 10000 bytes long.
        HttpServer server = serve(new byte[10000]);
        try {
            download(url(server, "/files/a.jpg"));
        } finally {
            server.stop(0);
        }
        assertTrue(failed.got.isEmpty());
        // The completion value is a Map whose "path" entry holds the saved file's path as a
        // string.
        File file = new File((String) ((Map<?, ?>) complete.got.get(0)).get("path"));
        // The URL path "/files/a.jpg" must end up as download/a.jpg under the base path, so only
        // the last segment names the file.
        assertEquals(new File(SavePhoto.getBasePath(RuntimeEnvironment.getApplication()), "download/a.jpg"), file);
        assertEquals(10000, file.length());
        Map<?, ?> last = (Map<?, ?>) progress.got.get(progress.got.size() - 1);
        assertEquals(1f, last.get("percent"));
        assertEquals(10000f, last.get("total"));
    }

    @Test
    public void aFailedDownloadReachesTheExceptionCallback() throws Exception {
        int port;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port that
        // nothing listens on, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        download("http://127.0.0.1:" + port + "/files/a.jpg");
        // Exactly one failure and no completion.
        assertEquals(1, failed.got.size());
        assertTrue(complete.got.isEmpty());
    }

    @Test
    public void saveBitmapFromViewSavesAHalfSizePictureToTheGallery() {
        File dcim = dcim();
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.RED);
        // Laying out 200 by 100 gives the view a size without a parent; the saved picture is
        // expected at 100 by 50.
        view.layout(0, 0, 200, 100);
        savePhoto.SaveBitmapFromView(view);
        // Exactly one entry is expected, so the DCIM folder must hold no earlier files.
        String[] saved = dcim.list();
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Decodes only the image's bounds, which is enough to check the size without loading the
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(dcim, saved[0]).getPath(), size);
        assertEquals(100, size.outWidth);
        assertEquals(50, size.outHeight);
    }
}
