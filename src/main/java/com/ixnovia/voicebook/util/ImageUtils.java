/*
 * Provides three image helpers. savePhoto writes a Bitmap as a PNG into a directory. getImage
 * downloads an image over HTTP and decodes it downscaled. saveBitmapFile chains the two ideas: it
 * calls getImage and writes the result as a JPEG file. Failures are printed and reported as null
 * results, not thrown.
 */
package com.ixnovia.voicebook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Creates the directory if needed and encodes at PNG quality 100. The path is returned only
     * when the bitmap is non-null and compress reports success; otherwise the result is null.
     */
    public static String savePhoto(Bitmap photoBitmap, String path,
                                   String photoName) {
        Log.e("qq", photoBitmap+"askm"+path+photoName);
        String localPath = null;
        File dir=new File(path);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
        File photoFile = new File(path, photoName + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            Log.e("pppp", photoFile+"pp");
            if (photoBitmap != null) {
                if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fileOutputStream)) {
                    localPath = photoFile.getPath();
                    Log.e("wwwwwlocalPath", localPath+"77");
                    fileOutputStream.flush();
                }
            }
        } catch (FileNotFoundException e) {
            // When opening or writing fails, the partly written file is removed so no broken PNG
            // is left behind.
            photoFile.delete();
            localPath = null;
            e.printStackTrace();
        } catch (IOException e) {
            photoFile.delete();
            localPath = null;
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file on both the success and the error paths; an
            // error while closing is only printed.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return localPath;
    }

  /**
   * Decodes in two passes. The first pass only reads the dimensions, the size is used to choose a
   * power-of-two sample size, and the second pass decodes the pixels. The result is null on a
   * non-200 status or on any exception.
   */
  public static Bitmap getImage(String path) {

    HttpURLConnection connection = null;
    try {
        URL url = new URL(path);
        connection = (HttpURLConnection) url
                .openConnection();
        connection.setRequestMethod("GET");
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (connection.getResponseCode() == 200) {
            InputStream inputStream = connection.getInputStream();
            BitmapFactory.Options options=new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
            // allocating pixels, so the bitmap from this call is not used.
            options.inJustDecodeBounds=true;
            Bitmap bitmap = null;
            bitmap=BitmapFactory.decodeStream(inputStream, null, options);
            int be=1;
            int w=options.outWidth;
            int h=options.outHeight;
            // Target size used to pick the sample size
            int image_width = 100;
            int image_height = 100;
            if(w > image_width || h > image_height) {
                int widthRatio = w / 2;
                int heightRatio = h / 2;
                // be doubles while both halved sides, divided by be, stay at least 100. For
                // example, 800x600 gives ratios 400 and 300: be=1 passes, be=2 passes (200, 150),
                // and be=4 fails on 75, so be ends at 4 and the image decodes to 200x150.
                while ((widthRatio / be) >= image_width && (heightRatio / be) >= image_height) {
                    be *= 2;
                }
            }
            options.inSampleSize=be;
            options.inJustDecodeBounds=false;
            inputStream.close();
            // The first stream was consumed by the bounds pass, so the image is fetched again with
            // a second request for the real decode.
            inputStream=url.openStream();
            bitmap =BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        // Also on the error path, the connection and its stream are let go.
        if (connection != null) {
            connection.disconnect();
        }
    }
    return null;
}

    /**
     * Downloads the image at path and writes it as filepath/image.jpg, overwriting any earlier
     * file. The File is returned even when the download or the writing failed.
     */
    public static File saveBitmapFile(String path,String filepath){
        Bitmap bitmap = ImageUtils.getImage(path);
        File file = new File(filepath+"/image.jpg");
        // The parent directory is created first because FileOutputStream fails when the folder is
        // missing.
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // getImage returns null on failure, and then nothing is written.
        if (bitmap == null) {
            return file;
        }
        // try-with-resources closes the buffered stream, and through it the file stream, on every
        // path.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
