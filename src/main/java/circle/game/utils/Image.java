/*
 * Saves a bitmap to one fixed file, profile.jpg, in the app's private image directory, and loads
 * it back from there. saveToInternalStorage returns the directory path, not the file path, and
 * getImageFromStorage expects exactly that directory path and appends the same file name itself.
 */
package circle.game.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Image {

    public static String saveToInternalStorage(Context context, Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(context);

        // private app directory "app_imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        // file inside imageDir
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            // Opening the stream creates or truncates the file, so each save replaces the previous
            // image.
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The path is returned even when writing failed, because errors are only printed.
        return directory.getAbsolutePath();
    }

    public static Bitmap getImageFromStorage(String imgDirPath) {
        Bitmap b = null;
        try {
            File f = new File(imgDirPath, "profile.jpg");
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
        }
        // Null when the file is missing or cannot be decoded, since the IOException is swallowed
        // and decodeStream yields null for unreadable data.
        return b;
    }
}
