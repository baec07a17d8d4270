// Both jobs: boot starts the service, and port 9100 prints images and skips other bytes.
package obvoria.k2.printer;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.sunmi.extprinterservice.PrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
    @Test
    public void printsImagesSentToPort9100AfterBoot() throws Exception {
        PrinterService printer = Kiosk.boot();
        // Plain text must produce no printer calls at all.
        send("no image".getBytes());
        assertEquals(0, printer.printed.size());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 30x20 PNG must yield exactly these four calls in this order.
        send(png.toByteArray());
        assertEquals(Arrays.asList("printBitmap 30x20", "lineWrap 0", "flush", "cutPaper"), printer.printed);
    }

    private static void send(byte[] bytes) throws Exception {
        Socket socket = null;
        // Tries up to 52 connects 100 ms apart, about five seconds, since the server may not be
        // listening yet.
        for (int tries = 0; socket == null; tries++) {
            try {
                socket = new Socket("localhost", 9100);
            } catch (IOException e) {
                if (tries > 50) throw e;
                Thread.sleep(100);
            }
        }
        socket.getOutputStream().write(bytes);
        // Half-closing tells the server the payload has ended; the read then blocks until it
        // replies or closes, so the assertions run after the job.
        socket.shutdownOutput();
        socket.getInputStream().read();
        socket.close();
    }
}
