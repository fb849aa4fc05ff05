/* Stands in for the native face finder behind android.media.FaceDetector (its FFTEm library), which Robolectric
   cannot run: a Robolectric shadow of FaceDetector's native methods (its Java side runs as it is), named in
   src/test/resources/robolectric.properties so that the host console and the tests both use it.
   It finds at most one face: the skin-coloured part of the picture (the common RGB skin-colour rule), when it covers
   at least a fiftieth of the picture. The face's mid point is that part's centre and its eye distance a quarter of
   its width (the face box that FaceCropExecutor cuts is four eye distances wide); confidence and pose are not
   estimated (0). */
package shadows.android.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {
  private float midPointX;
  private float midPointY;
  private float eyesDistance;

  @Implementation
  protected int fft_detect(Bitmap bitmap) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    long count = 0;
    double sumX = 0;
    double sumY = 0;
    double sumXX = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        if (isSkin(pixels[y * width + x])) {
          count++;
          sumX += x;
          sumY += y;
          sumXX += (double) x * x;
        }
      }
    }
    if (count == 0 || count * 50 < (long) width * height) {
      return 0;
    }
    midPointX = (float) (sumX / count);
    midPointY = (float) (sumY / count);
    // A region's width is about four standard deviations of its x.
    eyesDistance = (float) Math.sqrt(Math.max(0, sumXX / count - (double) midPointX * midPointX));
    return 1;
  }

  @Implementation
  protected void fft_get_face(FaceDetector.Face face, int index) {
    ReflectionHelpers.setField(face, "mMidPointX", midPointX);
    ReflectionHelpers.setField(face, "mMidPointY", midPointY);
    ReflectionHelpers.setField(face, "mEyesDist", eyesDistance);
  }

  private static boolean isSkin(int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return red > 95 && green > 40 && blue > 20 && red > green + 15 && red > blue
        && red - Math.min(green, blue) > 15;
  }
}
