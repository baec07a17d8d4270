/*
 * Runs a background service that binds to the external printer service and, once connected,
 * listens on TCP port 9100 for images to print. Binding starts in onCreate, and the connection
 * callback stores the printer interface and then starts a worker thread. That thread handles one
 * client at a time: it decodes the whole stream as a bitmap, then prints it, feeds a line, flushes
 * and cuts the paper. Failed decodes, print errors and connection errors are logged, and the loop
 * moves on to the next client.
 */
package obvoria.k2.printer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import com.sunmi.extprinterservice.ExtPrinterService;

import java.net.ServerSocket;
import java.net.Socket;

public class printService extends Service {
    private static String TAG = "xxx";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "on create service ");
        Intent intent = new Intent();
        intent.setPackage("com.sunmi.extprinterservice");
        intent.setAction("com.sunmi.extprinterservice.PrinterService");
        // BIND_AUTO_CREATE starts the printer service if it is not running. The returned flag only
        // says whether binding was requested; the interface arrives later in connService.
        boolean ConnectSuccess = bindService(intent, connService, BIND_AUTO_CREATE);
        Log.i(TAG, "connService: 88 " + connService);
        Log.i(TAG, "intent:89 " + intent);
        Log.i(TAG, "bindService intent connService:90 " + ConnectSuccess);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "on onStartCommand service ");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Assigned in onServiceConnected before the listener thread starts, so the thread always sees
     * it set.
     */
    private ExtPrinterService K2printer;
    ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            K2printer = ExtPrinterService.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: Thread 72 " + Thread.currentThread().getName());
            // The accept loop gets its own thread because accept() blocks and onServiceConnected
            // runs on the main thread.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i(printService.TAG, "run: thread 77 " + Thread.currentThread().getName());
                    try {
                        ServerSocket ss = null;

                        Log.i(printService.TAG, "onServiceConnected: openning ServerSocket 73");

                        // If the port cannot be bound, the exception reaches the outer catch and
                        // the thread ends without serving.
                        ss = new ServerSocket(9100);
                        Log.i(printService.TAG, "onServiceConnected: ss opened, start listening 75");
                        // Serves up to 100000000 connections in sequence, then closes the server
                        // socket.
                        for (int i = 0; i < 100000000; i++) {
                            // Try-with-resources closes each client socket even when decoding or
                            // printing throws.
                            try (Socket socket = ss.accept()) {
                                Log.d(printService.TAG, "run: xxx i: " + (i + 1));

                                // Reads until the client closes its side; decodeStream returns
                                // null when the data is not a decodable image.
                                Bitmap receivedBmp = BitmapFactory.decodeStream(socket.getInputStream());
                                if (receivedBmp != null) {
                                    try {

                                        Log.d(TAG, "run: width:" + receivedBmp.getWidth() + " height: " + receivedBmp.getHeight());
                                        // Calls are made in this order so the cut comes after the
                                        // image and the line feed.
                                        K2printer.printBitmap(receivedBmp, 0);
                                        K2printer.lineWrap(0);
                                        K2printer.flush();
                                        K2printer.cutPaper(0,0);
                                    } catch (Exception xx) {
                                        Log.d(printService.TAG, "run: print bmp error: " + xx);
                                    }
                                    Log.d(printService.TAG, "run: xxx in service. after try print");

                                } else {
                                    Log.d(printService.TAG, "run: xxx service null object recieved");
                                }
                                socket.close();
                            } catch (Exception ex) {
                                Log.i(printService.TAG, "run: connection error " + ex);
                            }
                        }
                        ss.close();

                    } catch (Exception ex) {
                        Log.i(printService.TAG, "onServiceConnected: 95 " + ex);
                    }
                }
            });
            t.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
