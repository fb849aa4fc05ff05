/* Stands in for the device's video encoder, which Robolectric does not have: MediaCodec's persistent input
   surface, a MediaRecorder that writes the camera frames it is sent on that surface into its output file, and a
   MediaMetadataRetriever that gives those frames back. The file has MP4's box layout (each box a 4-byte big-endian
   size, its own header included, then a 4-byte type): an "ftyp" box, then an "mdat" box holding the frame list,
   not encoded video: "SIVF", then per frame its time in microseconds from the first, its length and the frame as
   JPEG. Registered as Robolectric shadows in robolectric.properties, with the camera stand-in
   (android.hardware.camera2.StandInCamera). */
package android.media;

import android.graphics.Bitmap;
import android.hardware.camera2.StandInCamera;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

@DoNotInstrument
public final class StandInEncoder {
  private static final int MAGIC = 0x53495646; // "SIVF"
  private static final int FTYP = 0x66747970; // "ftyp"
  private static final int MDAT = 0x6d646174; // "mdat"
  /** The ftyp box: its size and type, the major brand "isom", minor version 512, compatible brands "isom" and "mp41". */
  private static final int[] FILE_TYPE = {24, FTYP, 0x69736f6d, 512, 0x69736f6d, 0x6d703431};

  private StandInEncoder() {}

  @Implements(MediaCodec.class)
  @DoNotInstrument
  public static class Codec extends ShadowMediaCodec {
    @Implementation
    protected static Surface createPersistentInputSurface() {
      return new MediaCodec.PersistentSurface();
    }
  }

  /** Records the frames sent to its input surface between start and stop. */
  @Implements(MediaRecorder.class)
  @DoNotInstrument
  public static class Recorder extends ShadowMediaRecorder {
    private Surface input;
    private DataOutputStream out;
    private long firstNs = -1;

    @Implementation
    protected void setInputSurface(Surface surface) {
      if (!(surface instanceof MediaCodec.PersistentSurface)) throw new IllegalArgumentException("not a PersistentSurface");
      input = surface;
    }

    @Implementation
    @Override
    protected void start() {
      super.start();
      try {
        out = new DataOutputStream(new FileOutputStream(getOutputPath()));
        for (int word : FILE_TYPE) out.writeInt(word);
        out.writeInt(0); // the mdat box's size, known at the end
        out.writeInt(MDAT);
        out.writeInt(MAGIC);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      if (input != null) StandInCamera.sink(input, this::write);
    }

    private synchronized void write(StandInCamera.Frame frame) {
      if (out == null) return;
      StandInCamera.Frame scaled = frame.scaledTo(getVideoWidth(), getVideoHeight());
      BufferedImage image = new BufferedImage(scaled.width, scaled.height, BufferedImage.TYPE_INT_RGB);
      image.setRGB(0, 0, scaled.width, scaled.height, scaled.argb, 0, scaled.width);
      try {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        if (firstNs < 0) firstNs = frame.timestampNs;
        out.writeLong((frame.timestampNs - firstNs) / 1000);
        out.writeInt(jpeg.size());
        jpeg.writeTo(out);
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
    }

    @Implementation
    @Override
    protected void stop() {
      super.stop();
      end();
    }

    @Implementation
    @Override
    protected void release() {
      end();
      super.release();
    }

    private synchronized void end() {
      if (input != null) StandInCamera.sink(input, null);
      if (out != null) {
        try {
          out.close();
          try (RandomAccessFile file = new RandomAccessFile(getOutputPath(), "rw")) {
            file.seek(FILE_TYPE[0]);
            file.writeInt((int) (file.length() - FILE_TYPE[0]));
          }
        } catch (IOException ignored) {
        }
        out = null;
      }
    }
  }

  /** Gives back the recorded frame nearest to the time asked for (the first for a negative time). */
  @Implements(MediaMetadataRetriever.class)
  @DoNotInstrument
  public static class Retriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
      this.path = path;
      super.setDataSource(path);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
      if (path == null || !new File(path).isFile()) return super.getFrameAtTime(timeUs, option);
      byte[] best = null;
      long bestDistance = Long.MAX_VALUE;
      try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
        // The boxes up to the mdat box are skipped; its content is the frame list.
        int size = in.readInt();
        if (in.readInt() != FTYP) return super.getFrameAtTime(timeUs, option);
        do {
          in.skipNBytes(size - 8L);
          size = in.readInt();
        } while (in.readInt() != MDAT);
        if (in.readInt() != MAGIC) return super.getFrameAtTime(timeUs, option);
        for (long left = size - 12L; left > 0; ) {
          long frameUs = in.readLong();
          byte[] jpeg = new byte[in.readInt()];
          in.readFully(jpeg);
          left -= 12 + jpeg.length;
          long distance = timeUs < 0 ? frameUs : Math.abs(frameUs - timeUs);
          if (distance < bestDistance) {
            best = jpeg;
            bestDistance = distance;
          }
        }
      } catch (EOFException end) {
        // no mdat box, or a file cut short: the frames read so far
      } catch (IOException e) {
        return null;
      }
      if (best == null) return null;
      try {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(best));
        int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return Bitmap.createBitmap(argb, image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
      } catch (IOException e) {
        return null;
      }
    }
  }
}
