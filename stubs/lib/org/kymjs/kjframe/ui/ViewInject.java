// Stand-in: org.kymjs.kjframe.ui.ViewInject (KJFrame, not served by any registry).
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.widget.Toast;

public final class ViewInject {
    private ViewInject() {
    }

    /** A short toast through the running application; nothing when there is none. */
    public static void toast(String msg) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // no application, no toast
        }
    }
}
