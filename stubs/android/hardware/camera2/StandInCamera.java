/* Stands in for the device's camera (camera2 service, capture session, image reader and preview), which
   Robolectric does not have. One front camera is listed; a repeating request sends a frame every 33 ms to each
   of its target surfaces: the frames are read from the image files in the folder named by the system property
   "camera.frames" (in name order, over and over; read again when it names another), or are plain grey without it. An ImageReader gets each frame
   as a YUV_420_888 image; whatever else consumes a surface (the video encoder stand-in) takes frames through
   sink(). Registered as Robolectric shadows in robolectric.properties, for the tests and the host console. */
package android.hardware.camera2;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Range;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

@DoNotInstrument
public final class StandInCamera {
  private static final long FRAME_INTERVAL_MS = 33;
  private static final Map<Surface, Consumer<Frame>> sinks = new WeakHashMap<>();
  private static List<Frame> files;
  /** The folder that files were read from (null: none). */
  private static String filesFolder;
  private static int next;

  private StandInCamera() {}

  /** One camera frame: ARGB pixels and the time it was taken (elapsedRealtimeNanos). */
  public static final class Frame {
    public final int width;
    public final int height;
    public final int[] argb;
    public final long timestampNs;

    public Frame(int width, int height, int[] argb, long timestampNs) {
      this.width = width;
      this.height = height;
      this.argb = argb;
      this.timestampNs = timestampNs;
    }

    /** The frame resized to width x height (nearest pixel). */
    public Frame scaledTo(int toWidth, int toHeight) {
      if (toWidth == width && toHeight == height) return this;
      int[] out = new int[toWidth * toHeight];
      for (int y = 0; y < toHeight; y++) {
        for (int x = 0; x < toWidth; x++) {
          out[y * toWidth + x] = argb[(y * height / toHeight) * width + x * width / toWidth];
        }
      }
      return new Frame(toWidth, toHeight, out, timestampNs);
    }
  }

  /** Frames sent to the surface go to the consumer (null: no longer). */
  public static void sink(Surface surface, Consumer<Frame> consumer) {
    synchronized (sinks) {
      if (consumer == null) sinks.remove(surface);
      else sinks.put(surface, consumer);
    }
  }

  private static void deliver(Surface surface, Frame frame) {
    Consumer<Frame> consumer;
    synchronized (sinks) {
      consumer = sinks.get(surface);
    }
    if (consumer != null) consumer.accept(frame);
  }

  /** The next frame of the image files (or a grey one), taken now. */
  static synchronized Frame nextFrame() {
    String folder = System.getProperty("camera.frames");
    if (files == null || !Objects.equals(folder, filesFolder)) {
      files = new ArrayList<>();
      filesFolder = folder;
      File[] images = folder == null ? null : new File(folder).listFiles();
      if (images != null) {
        Arrays.sort(images);
        for (File image : images) {
          try {
            BufferedImage read = ImageIO.read(image);
            if (read != null) {
              int[] argb = read.getRGB(0, 0, read.getWidth(), read.getHeight(), null, 0, read.getWidth());
              files.add(new Frame(read.getWidth(), read.getHeight(), argb, 0));
            }
          } catch (Exception e) {
            System.err.println("camera stand-in: can't read " + image + ": " + e);
          }
        }
      }
    }
    Frame frame;
    if (files.isEmpty()) {
      int[] grey = new int[640 * 480];
      Arrays.fill(grey, 0xFF808080);
      frame = new Frame(640, 480, grey, 0);
    } else {
      frame = files.get(next++ % files.size());
    }
    return new Frame(frame.width, frame.height, frame.argb, SystemClock.elapsedRealtimeNanos());
  }

  /** The camera service, with one front camera (id "1") unless a test added its own. */
  @Implements(CameraManager.class)
  @DoNotInstrument
  public static class Manager extends ShadowCameraManager {
    private boolean listed;

    private void list() {
      if (!listed) {
        listed = true;
        try {
          if (super.getCameraIdList().length == 0) addCamera("1", frontCamera());
        } catch (CameraAccessException e) {
          throw new IllegalStateException(e);
        }
      }
    }

    @Implementation
    @Override
    protected String[] getCameraIdList() throws CameraAccessException {
      list();
      return super.getCameraIdList();
    }

    @Implementation
    @Override
    protected String[] getCameraIdListNoLazy() throws CameraAccessException {
      list();
      return super.getCameraIdListNoLazy();
    }

    private static CameraCharacteristics frontCamera() {
      CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
      ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
      shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
      shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
      int[][] sizes = {{640, 480}, {320, 240}};
      int[] formats = {ImageFormat.YUV_420_888, 0x22 /* implementation defined: preview, recorder */};
      List<StreamConfiguration> configurations = new ArrayList<>();
      List<StreamConfigurationDuration> durations = new ArrayList<>();
      for (int format : formats) {
        for (int[] size : sizes) {
          configurations.add(new StreamConfiguration(format, size[0], size[1], false));
          durations.add(new StreamConfigurationDuration(format, size[0], size[1], FRAME_INTERVAL_MS * 1_000_000));
        }
      }
      shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
          configurations.toArray(new StreamConfiguration[0]), durations.toArray(new StreamConfigurationDuration[0]),
          new StreamConfigurationDuration[0], null, null, null, null, null, null, null, null, null, null, null, null,
          null, null, true));
      shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
          new Range[] {new Range<>(15, 30), new Range<>(30, 30)});
      return characteristics;
    }
  }

  /** A capture session: its repeating request sends frames to the request's surfaces until replaced or closed. */
  @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
  @DoNotInstrument
  public static class Session extends ShadowCameraCaptureSessionImpl {
    private Runnable stream;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
        throws CameraAccessException {
      stop();
      Collection<Surface> targets = new ArrayList<>(request.getTargets());
      Handler on = handler != null ? handler : new Handler(android.os.Looper.getMainLooper());
      stream = new Runnable() {
        @Override
        public void run() {
          if (stream != this) return;
          Frame frame = nextFrame();
          for (Surface target : targets) deliver(target, frame);
          on.postDelayed(this, FRAME_INTERVAL_MS);
        }
      };
      on.post(stream);
      return super.setRepeatingRequest(request, callback, handler);
    }

    @Implementation
    @Override
    protected void close() {
      stop();
      super.close();
    }

    private void stop() {
      stream = null;
    }
  }

  /** An image reader: each frame sent to its surface becomes its latest image, as YUV_420_888. */
  @Implements(ImageReader.class)
  @DoNotInstrument
  public static class Reader extends ShadowImageReader {
    @RealObject private ImageReader reader;
    private volatile Image latest;

    @Implementation
    @Override
    protected Surface nativeGetSurface() {
      Surface surface = super.nativeGetSurface();
      sink(surface, this::take);
      return surface;
    }

    private void take(Frame frame) {
      latest = new YuvFrame(frame.scaledTo(reader.getWidth(), reader.getHeight()));
      ImageReader.OnImageAvailableListener listener = ReflectionHelpers.getField(reader, "mListener");
      Handler handler = ReflectionHelpers.getField(reader, "mListenerHandler");
      if (listener != null && handler != null) handler.post(() -> listener.onImageAvailable(reader));
    }

    @Implementation
    protected Image acquireLatestImage() {
      Image image = latest;
      latest = null;
      return image;
    }

    @Implementation
    protected Image acquireNextImage() {
      return acquireLatestImage();
    }

    @Implementation
    @Override
    protected void close() {
      sink(reader.getSurface(), null);
      super.close();
    }
  }

  /** The preview: a view without a display gets a texture (that shows nothing) when asked for one. */
  @Implements(TextureView.class)
  @DoNotInstrument
  public static class Preview extends ShadowTextureView {
    @RealObject private TextureView view;

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
      SurfaceTexture texture = ReflectionHelpers.getField(view, "mSurface");
      if (texture == null) {
        texture = new SurfaceTexture(false);
        ReflectionHelpers.setField(view, "mSurface", texture);
      }
      return texture;
    }
  }

  /** A frame as a planar YUV_420_888 image (BT.601). */
  private static final class YuvFrame extends Image {
    private final Frame frame;
    private final Plane[] planes;

    YuvFrame(Frame frame) {
      this.frame = frame;
      mIsImageValid = true;
      int width = frame.width;
      int height = frame.height;
      byte[] y = new byte[width * height];
      byte[] u = new byte[(width / 2) * (height / 2)];
      byte[] v = new byte[u.length];
      for (int row = 0; row < height; row++) {
        for (int col = 0; col < width; col++) {
          int pixel = frame.argb[row * width + col];
          int r = (pixel >> 16) & 0xFF;
          int g = (pixel >> 8) & 0xFF;
          int b = pixel & 0xFF;
          y[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
          if (row % 2 == 0 && col % 2 == 0 && row / 2 < height / 2 && col / 2 < width / 2) {
            int index = (row / 2) * (width / 2) + col / 2;
            u[index] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
            v[index] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
          }
        }
      }
      planes = new Plane[] {new YuvPlane(y, width), new YuvPlane(u, width / 2), new YuvPlane(v, width / 2)};
    }

    private static int clamp(int value) {
      return Math.max(0, Math.min(255, value));
    }

    @Override public int getFormat() { return ImageFormat.YUV_420_888; }
    @Override public int getWidth() { return frame.width; }
    @Override public int getHeight() { return frame.height; }
    @Override public long getTimestamp() { return frame.timestampNs; }
    @Override public int getTransform() { return 0; }
    @Override public int getScalingMode() { return 0; }
    @Override public Plane[] getPlanes() { return planes.clone(); }
    @Override public void close() { mIsImageValid = false; }
  }

  private static final class YuvPlane extends Image.Plane {
    private final byte[] bytes;
    private final int rowStride;

    YuvPlane(byte[] bytes, int rowStride) {
      this.bytes = bytes;
      this.rowStride = rowStride;
    }

    @Override public int getRowStride() { return rowStride; }
    @Override public int getPixelStride() { return 1; }
    @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
  }
}
