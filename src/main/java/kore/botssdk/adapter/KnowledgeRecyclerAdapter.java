/*
 * Helpers of the bot's knowledge article list. loadImage shows an article's link image: it is hidden when the article
 * has no image URL, else the image is fetched off the main thread and set when it has been decoded.
 */
package kore.botssdk.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import kore.botssdk.utils.StringUtils;

public class KnowledgeRecyclerAdapter {
  private static final String TAG = "KnowledgeRecyclerAdapter";
  private static final Map<ImageView, String> requestedUrls = new WeakHashMap<>();

  public static void loadImage(ImageView imageView, String imageUrl) {
    imageView.setImageDrawable(null);
    requestedUrls.put(imageView, imageUrl);
    if (StringUtils.isNullOrEmptyWithTrim(imageUrl)) {
      imageView.setVisibility(View.GONE);
      return;
    }
    imageView.setVisibility(View.VISIBLE);
    new Thread(() -> {
      try (InputStream in = new URL(imageUrl).openStream()) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        if (bitmap != null) {
          imageView.post(() -> {
            if (imageUrl.equals(requestedUrls.get(imageView))) {
              imageView.setImageBitmap(bitmap);
            }
          });
        }
      } catch (IOException e) {
        Log.w(TAG, "Could not load " + imageUrl, e);
      }
    }).start();
  }
}
