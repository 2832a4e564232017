/*
 * Saves and reads one PNG, smile.png, in an "images" folder under the app cache directory.
 * SmileSaver writes a bitmap there on a background thread and then hands the folder to its
 * callback on the main thread; loadSmile decodes the file into an ImageView. getInstance must be
 * called with a Context before loadSmile, since it sets the static folder.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
    private static ImageCache instance;
    private static File imageDir;

    private ImageCache() {
    }

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
            imageDir = new File(context.getCacheDir(), "images");
        }
        return instance;
    }

    public void loadSmile(String imageName, ImageView imageView) {
        File file = new File(imageDir, String.format("/%s", "smile.png"));
        try {
            // A missing or unreadable file makes decodeFile return null rather than throw, and the
            // view is then cleared.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.log("Exception", e.getMessage());
        }
    }

    public static class SmileSaver extends AsyncTask<Bitmap, Void, File> {
        File folder;
        SaveCallback listener;

        public SmileSaver(Context context, SaveCallback saveCallback) {
            listener = saveCallback;
            folder = new File(context.getCacheDir(), "images");
            // The folder is created on the calling thread, before the background write opens a
            // file in it.
            if (!folder.exists()) {
                folder.mkdirs();
            }

        }

        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            try {
                File file = new File(folder + "/" + "smile.png");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (IOException e) {
                Logger.log("Exception", e.getMessage());
            }
            // The folder is returned whether or not the write succeeded.
            return folder;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            listener.onSaved(file);
        }

        public interface SaveCallback {
            void onSaved(File file);
        }
    }
}
