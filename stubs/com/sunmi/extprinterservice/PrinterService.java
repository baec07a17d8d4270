// Stand-in for the kiosk's printer service (a device's part): reports each call and keeps what it printed.
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Vector;

public class PrinterService extends ExtPrinterService.Stub {
    public final List<String> printed = new Vector<>();

    /**
     * Calls just log and record text; nothing prints, and modes are dropped.
     */
    private void report(String call) {
        System.out.println("printer: " + call);
        printed.add(call);
    }

    public void printBitmap(Bitmap bitmap, int mode) {
        report("printBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void lineWrap(int lines) {
        report("lineWrap " + lines);
    }

    public void flush() {
        report("flush");
    }

    public void cutPaper(int mode, int feed) {
        report("cutPaper");
    }
}
