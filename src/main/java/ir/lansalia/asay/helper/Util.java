/*
 * Copies each file entry of a zip bundled in the app's assets into the cache directory, streaming
 * it through one 8 KB buffer, and logs I/O failures instead of throwing them.
 */
package ir.lansalia.asay.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Util {
    private static final String ASSET = "asay.zip";

    /**
     * Unpacks the dictionary that ships in assets/asay.zip (it holds asay.db) into the cache
     * directory, replacing any earlier copy.
     */
    public static void unpackZip(Context context) {
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(ASSET))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory())
                    continue;
                // Only the last part of the entry's path is kept, so nested entries all land
                // directly in the cache directory, and entries with the same name overwrite each
                // other.
                File file = new File(context.getCacheDir(), new File(entry.getName()).getName());
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            // Files written before the failure are left in place.
            Log.e("Util", "unpackZip: " + e);
        }
    }
}
