package elrito;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.telrenix.fair_moment.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a stub picture at once, downloads the real one off the UI thread and puts it in place on
 * the UI thread. A failed download leaves the stub.
 */
public class ImageLoader {

    /**
     * The pool is shared by every loader. At most three downloads run at once and the rest wait in
     * the queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * The url each view waits for; list rows are reused, so a picture that arrives for an older url
     * is dropped.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView, int stubResId) {
        // The url is recorded before the download is queued, so the later check compares against
        // the newest url for this view.
        imageViews.put(imageView, url);
        imageView.setImageResource(stubResId);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread. The picture is set only if the view still
                        // waits for this url, so a reused row keeps its newer request.
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                // decodeStream returns null for data it cannot decode, and that also leaves the
                // stub in place.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d(Constants.DEBUG_KEY, "Could not load image " + url);
            return null;
        }
    }
}
