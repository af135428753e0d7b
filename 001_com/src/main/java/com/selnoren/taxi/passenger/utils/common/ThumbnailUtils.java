/*
 * Builds a maxSize-wide, minSize-tall bitmap from a source. scaleAndCrop either scales so one side
 * matches the target and cuts the other side around its centre, or, without scaling, centres the
 * source on a blank canvas; option bit 0x1 picks scaling and 0x2 recycles the source.
 */
package com.selnoren.taxi.passenger.utils.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class ThumbnailUtils
{
  /**
   * Same value as the 0x2 bit tested in scaleAndCrop; pass it in options to have the source
   * recycled.
   */
  public static final int FLAG_RECYCLE_SOURCE = 2;
  public static final int DEFAULT_WIDTH = 320;
  public static final int DEFAULT_HEIGHT = 96;
  private static final int FLAG_NONE = 0;
  private static final int FLAG_SCALE_ONLY = 1;

  public static Bitmap createThumbnail(Bitmap srcBitmap, int maxSize, int minSize)
  {
    return createThumbnail(srcBitmap, maxSize, minSize, 0);
  }

  public static Bitmap createThumbnail(Bitmap source, int maxSize, int minSize, int options)
  {
    if (source == null)
      return null;
    float scale;
    if (source.getWidth() < source.getHeight())
      scale = (float) maxSize / source.getWidth();
    else
      scale = (float) minSize / source.getHeight();
    Matrix matrix = new Matrix();
    matrix.setScale(scale, scale);
    // OR-ing 0x1 means both public overloads always take the scaling branch of scaleAndCrop.
    Bitmap thumbnail = scaleAndCrop(matrix, source, maxSize, minSize, options | 0x1);

    return thumbnail;
  }

  private static Bitmap scaleAndCrop(Matrix matrix, Bitmap source, int maxSize, int minSize, int options)
  {
    boolean scaleOnly = (options & 0x1) != 0;
    boolean recycle = (options & 0x2) != 0;

    int deltaX = source.getWidth() - maxSize;
    int deltaY = source.getHeight() - minSize;

    Bitmap result;
    // Example: a 200x96 source for 320x96 gives deltaX -120, srcRect 0..200 by 0..96 and destX 60,
    // so it lands at 60..260 with transparent sides.
    if ((!scaleOnly) && ((deltaX < 0) || (deltaY < 0))) {
      // 源图比目标小且不允许放大：居中绘制到目标大小的画布上
      result = Bitmap.createBitmap(maxSize, minSize, Bitmap.Config.ARGB_8888);

      Canvas c = new Canvas(result);
      int width = maxSize;
      int height = minSize;
      int srcX = Math.max(0, deltaX / 2);
      int srcY = Math.max(0, deltaY / 2);
      Rect srcRect = new Rect(srcX, srcY, srcX + Math.min(width, source.getWidth()), srcY + Math.min(height, source.getHeight()));
      int destX = (width - srcRect.width()) / 2;
      int destY = (height - srcRect.height()) / 2;

      Rect dstRect = new Rect(destX, destY, width - destX, height - destY);
      c.drawBitmap(source, srcRect, dstRect, null);
      if (recycle)
        source.recycle();
      c.setBitmap(null);
    } else {
      Matrix scaler = null;
      float bitmapWidthF = source.getWidth();
      float bitmapHeightF = source.getHeight();

      // Wider than the target ratio matches the height, otherwise the width: a 640x240 source for
      // 320x96 compares 2.67 against 3.33, so scale 0.5 gives 320x120 and the crop starts at y 12.
      if (bitmapWidthF / bitmapHeightF > (float) maxSize / minSize) {
        float scale = minSize / bitmapHeightF;
        // Scales from 0.9 to 1.0 are skipped and the unscaled source is cropped directly.
        if ((scale < 0.9F) || (scale > 1.0F)) {
          matrix.setScale(scale, scale);
          scaler = matrix;
        }
      }
      else
      {
        float scale = maxSize / bitmapWidthF;
        if ((scale < 0.9F) || (scale > 1.0F)) {
          matrix.setScale(scale, scale);
          scaler = matrix;
        }
      }

      Bitmap scaled;
      if (scaler != null)
        scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
      else {
        scaled = source;
      }
      // The caller's source is recycled only when a separate scaled copy exists, since otherwise
      // it is still needed for the crop.
      if ((recycle) && (scaled != source)) {
        source.recycle();
      }

      int dx = Math.max(0, scaled.getWidth() - maxSize);
      int dy = Math.max(0, scaled.getHeight() - minSize);

      result = Bitmap.createBitmap(scaled, dx / 2, dy / 2, maxSize, minSize);

      // createBitmap can return the scaled bitmap itself when nothing is cut. That bitmap is freed only if it is an
      // intermediate copy or recycling was requested.
      if ((result != scaled) && ((recycle) || (scaled != source)))
      {
        scaled.recycle();
      }
    }
    return result;
  }
}
