// Stand-in: org.kymjs.kjframe.KJBitmap (KJFrame, not served by any registry): loads an image URL into a view.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJBitmap {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows the loading image at once, then the image fetched from url (the src of an ImageView,
     * the background of any other view). A missing url or a failed fetch keeps the loading image.
     */
    public void displayWithLoadBitmap(final View view, final String url, final int loadingResId) {
        show(view, view.getResources().getDrawable(loadingResId));
        view.setTag(loadingResId, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(view.getTag(loadingResId))) { // not reused for another url since
                                show(view, new BitmapDrawable(view.getResources(), bitmap));
                            }
                        }
                    });
                } catch (Exception e) {
                    // keep the loading image
                }
            }
        }).start();
    }

    private static void show(View view, android.graphics.drawable.Drawable d) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(d);
        } else {
            view.setBackground(d);
        }
    }
}
