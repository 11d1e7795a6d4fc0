/*
 * Shrinks an image file in place. A bounds-only decode reads its size, a power-of-two sample size
 * brings both sides under a cap, and decodeBitmap decodes with retries on out-of-memory. The file
 * is then rewritten at quality 75, as PNG if the MIME type mentions png and as JPEG otherwise.
 * compressImage chooses by LoginManager.networkAvailable: when true it samples under 3200 and
 * scales the longer side to 1600, otherwise it delegates to compressFile, which only samples under
 * 1024.
 */
package mellerex.edu.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import mellerex.edu.sdk.login.LoginManager;
import mellerex.edu.sdk.net.ImageCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor
{
  /**
   * Returns null when the file is missing or all five attempts run out of memory. When options is
   * non-null, retryOptions is that same object, so each doubling changes what the next
   * decodeStream call uses: 4 becomes 8, then 16.
   */
  private static Bitmap decodeBitmap(String path, BitmapFactory.Options options)
  {
    FileInputStream stream = null;
    BitmapFactory.Options retryOptions;
    if (options == null)
    {
      retryOptions = new BitmapFactory.Options();
      retryOptions.inSampleSize = 1;
    }
    else
    {
      retryOptions = options;
    }
    int attempt = 0;
    Bitmap bitmap = null;
    // On out-of-memory, double the sample size and retry, up to 5 attempts
    while (attempt < 5)
    {
      try
      {
        stream = new FileInputStream(path);
        bitmap = BitmapFactory.decodeStream(stream, null, options);
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      catch (OutOfMemoryError e)
      {
        e.printStackTrace();
        retryOptions.inSampleSize <<= 1;
        try
        {
          stream.close();
        }
        catch (IOException e1)
        {
          e1.printStackTrace();
        }
        attempt++;
        continue;
      }
      catch (FileNotFoundException e)
      {
        // missing file: give up and return null
      }
      // Reached after a decode that returns or a missing file; only OutOfMemoryError loops.
      break;
    }
    return bitmap;
  }
  
  private static void compressFile(String path, int maxSize, int quality)
    throws IOException
  {
    if (!CommonUtils.isFileExists(path)) {
      throw new FileNotFoundException(path == null ? "null" : path);
    }
    if (!ImageCache.isImage(path)) {
      throw new IOException("");
    }
    FileInputStream input = new FileInputStream(path);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(input, null, options);
    try
    {
      input.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    int shift;
    // Finds the smallest shift at which both sides fit within 1024. For 3000x2000, shift 1 gives
    // 1500x1000, still too wide, and shift 2 gives 750x500, so inSampleSize becomes 4.
    for (shift = 0; options.outWidth >> shift > 1024 || options.outHeight >> shift > 1024; shift++) {}
    options.inSampleSize = (int)Math.pow(2.0D, shift);
    // Must be cleared before the second decode, or decodeStream would return no pixels and the
    // null check below would throw.
    options.inJustDecodeBounds = false;
    Bitmap bitmap = decodeBitmap(path, options);
    if (bitmap == null) {
      throw new IOException("Bitmap decode error!");
    }
    // The original is deleted and recreated empty before writing, so from here the bitmap in
    // memory is the only copy of the image.
    CommonUtils.deleteFile(path);
    CommonUtils.createFile(path);
    FileOutputStream output = new FileOutputStream(path);
    // outMimeType comes from the bounds decode; anything not containing png, including a null
    // type, is written as JPEG.
    if ((options.outMimeType != null) && (options.outMimeType.contains("png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 75, output);
    } else {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
    }
    try
    {
      output.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    bitmap.recycle();
  }
  
  public static boolean compressImage(String path)
  {
    boolean result;
    try
    {
      result = true;
      // When this flag is false the whole block is skipped and compressFile applies the tighter
      // 1024 cap with no further scaling.
      if (LoginManager.networkAvailable)
      {
        if (!CommonUtils.isFileExists(path)) {
          throw new FileNotFoundException(path == null ? "null" : path);
        }
        if (!ImageCache.isImage(path)) {
          throw new IOException("");
        }
        FileInputStream input = new FileInputStream(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        try
        {
          input.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        int shift;
        // The looser 3200 cap keeps more pixels for the exact scaling below: a 4000x3000 photo
        // gets inSampleSize 2 and decodes to 2000x1500.
        for (shift = 0; options.outWidth >> shift > 3200 || options.outHeight >> shift > 3200; shift++) {}
        options.inSampleSize = (int)Math.pow(2.0D, shift);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decodeBitmap(path, options);
        if (bitmap == null) {
          throw new IOException("Bitmap decode error!");
        }
        CommonUtils.deleteFile(path);
        CommonUtils.createFile(path);
        // Scale so the longer side is at most 1600 pixels
        float scale = 1600.0F / (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight());
        // For that 2000x1500 bitmap the scale is 0.8, giving 1600x1200; bitmaps whose longer side
        // is at most 1600 keep their decoded size.
        if (scale < 1.0F)
        {
          while (true)
          {
            Bitmap scaled;
            try
            {
              scaled = Bitmap.createBitmap((int)(bitmap.getWidth() * scale), (int)(bitmap.getHeight() * scale), Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError e)
            {
              System.gc();
              // Each out-of-memory failure shrinks the target by a fifth and retries with no
              // attempt limit, so 0.8 becomes 0.64, then 0.512.
              scale = (float)(scale * 0.8D);
              continue;
            }
            if (scaled == null) {
              bitmap.recycle();
            }
            Canvas canvas = new Canvas(scaled);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, new Paint());
            // The sampled source is freed once drawn, and bitmap now refers to the scaled copy
            // that is written and recycled below.
            bitmap.recycle();
            bitmap = scaled;
            break;
          }
        }
        FileOutputStream output = new FileOutputStream(path);
        if ((options.outMimeType != null) && (options.outMimeType.contains("png"))) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 75, output);
        } else {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
        }
        try
        {
          output.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        bitmap.recycle();
        return result;
      }
      compressFile(path, 1024, 75);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // A missing file, a non-image or a failed decode, from either branch, yields false; a run
      // that completes without an IOException returns true.
      result = false;
    }
    return result;
  }
}
