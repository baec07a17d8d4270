// The start: Robolectric plays the kiosk's Android, boots the app and keeps it serving port 9100.
package obvoria.k2.printer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.sunmi.extprinterservice.PrinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Kiosk {
    @Test
    public void run() throws Exception {
        boot();
        // Blocks the test thread indefinitely, keeping the process and whatever boot started
        // running until it is killed.
        Thread.sleep(Long.MAX_VALUE);
    }

    /**
     * Returns the fake printer so callers can inspect its printed list; a boot receiver must start
     * a service, otherwise getNextStartedService gives null and the line after it throws.
     */
    static PrinterService boot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrinterService printer = new PrinterService();
        String name = "com.sunmi.extprinterservice";
        // Registered before the broadcast so that binding with this intent, from the service
        // started below, hands back the local printer object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(name + ".PrinterService").setPackage(name),
                new ComponentName(name, name + ".PrinterService"), printer);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver queued on the main looper; the second idle runs work the
        // started service posted.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return printer;
    }
}
