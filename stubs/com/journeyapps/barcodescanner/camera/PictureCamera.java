/* Stands in for the phone's back camera and the display surface its preview is drawn on, for the zxing scanner under
   Robolectric (which has neither): while a picture is shown (a PNG file, or PNG bytes as Base64 text), the camera's
   preview sees it in the scanner's viewfinder, so zxing itself decodes it and the scan screen runs as on a phone.
   Robolectric's camera (ShadowCamera) opens and configures the camera; this class adds the one back camera, gives the
   scanner's TextureView its surface once it is laid out, and feeds each preview frame the scanner asks for.
   Tests: PictureCamera.show(file) and hide(). Host console: "serve camera com.journeyapps.barcodescanner.camera.PictureCamera"
   (before the scan screen opens; the console has no user to answer the camera permission prompt, so this grants it),
   then "camera.show FILE_OR_BASE64" and "camera.hide". */
package com.journeyapps.barcodescanner.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.journeyapps.barcodescanner.CameraPreview;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public class PictureCamera {
  private static final long FRAME_MS = 50;
  private static volatile BufferedImage picture;
  private static final Map<TextureView, String> surfaceSizes = new WeakHashMap<>();
  private static Thread frames;

  /** For the host console: adds the camera and grants the app its use. */
  public String start() {
    addBackCamera();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    return "camera 0";
  }

  /** Points the camera at a picture: a PNG file, or PNG bytes as Base64 text. */
  public static synchronized void show(String pictureFileOrBase64) throws IOException {
    File file = new File(pictureFileOrBase64);
    BufferedImage image = file.isFile() ? ImageIO.read(file)
        : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(pictureFileOrBase64)));
    if (image == null) {
      throw new IOException("not a picture: " + pictureFileOrBase64);
    }
    addBackCamera();
    picture = image;
    if (frames == null) {
      frames = new Thread(PictureCamera::run, "PictureCamera");
      frames.setDaemon(true);
      frames.start();
    }
  }

  /** Points the camera away: no more frames. */
  public static synchronized void hide() throws InterruptedException {
    picture = null;
    if (frames != null) {
      frames.join();
      frames = null;
    }
  }

  private static void addBackCamera() {
    Camera.CameraInfo info = new Camera.CameraInfo();
    info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    info.orientation = 0;
    ShadowCamera.addCameraInfo(0, info);
  }

  /** The camera's own thread: a frame each FRAME_MS, handed to the scanner on the main thread. */
  private static void run() {
    Handler main = new Handler(Looper.getMainLooper());
    AtomicBoolean queued = new AtomicBoolean();
    while (picture != null) {
      if (queued.compareAndSet(false, true)) {
        main.post(() -> {
          queued.set(false);
          frame();
        });
      }
      try {
        Thread.sleep(FRAME_MS);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private static void frame() {
    BufferedImage image = picture;
    if (image == null) {
      return;
    }
    for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
      CameraPreview preview = find(activity.getWindow().getDecorView(), CameraPreview.class);
      if (preview != null) {
        showSurface(find(preview, TextureView.class));
        feed(preview, image);
      }
    }
  }

  /** The display: a laid-out TextureView gets its surface, and its new size whenever it changes. */
  private static void showSurface(TextureView view) {
    if (view == null || view.getWidth() == 0 || view.getHeight() == 0 || view.getSurfaceTextureListener() == null) {
      return;
    }
    String size = view.getWidth() + "x" + view.getHeight();
    String shown = surfaceSizes.put(view, size);
    if (shown == null) {
      SurfaceTexture surface = new SurfaceTexture(false);
      view.setSurfaceTexture(surface);
      view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
    } else if (!size.equals(shown)) {
      view.getSurfaceTextureListener().onSurfaceTextureSizeChanged(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
    }
  }

  /** The preview frame (NV21) that the scanner asked for: the picture, fitted into the viewfinder on white. */
  private static void feed(CameraPreview preview, BufferedImage image) {
    CameraInstance instance = preview.getCameraInstance();
    Rect viewfinder = preview.getPreviewFramingRect();
    if (instance == null || !instance.isOpen() || viewfinder == null || instance.getCameraManager() == null) {
      return;
    }
    Camera camera = instance.getCameraManager().getCamera();
    if (camera == null || !shadowOf(camera).isPreviewing()) {
      return;
    }
    Camera.Size size = camera.getParameters().getPreviewSize();
    byte[] frame = new byte[size.width * size.height * 3 / 2];
    Arrays.fill(frame, (byte) 0xFF);
    Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
    int side = Math.min(viewfinder.width(), viewfinder.height()) * 9 / 10;
    int left = viewfinder.centerX() - side / 2;
    int top = viewfinder.centerY() - side / 2;
    if (left < 0 || top < 0 || left + side > size.width || top + side > size.height) {
      return;
    }
    for (int y = 0; y < side; y++) {
      for (int x = 0; x < side; x++) {
        int rgb = image.getRGB(x * image.getWidth() / side, y * image.getHeight() / side);
        int luma = (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
        frame[(top + y) * size.width + left + x] = (byte) luma;
      }
    }
    shadowOf(camera).invokePreviewCallback(frame);
  }

  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
