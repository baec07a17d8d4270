// Stand-in for the kiosk printer service's interface: only the calls that printService makes.
package com.sunmi.extprinterservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

public interface ExtPrinterService {
    void printBitmap(Bitmap bitmap, int mode);

    void lineWrap(int lines);

    void flush();

    void cutPaper(int mode, int feed);

    abstract class Stub extends Binder implements ExtPrinterService {
        public static ExtPrinterService asInterface(IBinder binder) {
            // A plain cast, where AIDL asInterface wraps remote binders.
            return (ExtPrinterService) binder;
        }
    }
}
