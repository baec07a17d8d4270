/*
 * Starts printService whenever this receiver gets a broadcast, so the print listener runs without
 * opening the app.
 */
package obvoria.k2.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class startBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent myIntent= new Intent(context,printService.class);
        context.startService(myIntent);
    }
}
