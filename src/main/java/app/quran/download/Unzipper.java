/*
 * Extracts every entry of the zip file at zipPath into destDir, creating directories as needed. An
 * entry whose canonical path falls outside destDir is skipped. Any exception stops extraction and
 * is only logged.
 */
package app.quran.download;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {

    private String zipPath;
    private String destDir;

    /**
     * destDir is joined to entry names by plain concatenation, so it should end with a separator:
     * with "out" and entry "a.txt" the target becomes "outa.txt", which isWithinDestination then
     * rejects.
     */
    public Unzipper(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;

        // Ensure root destination directory exists
        ensureDirectory("");
    }

    /**
     * Ensure a directory exists under destDir
     * @param relativePath relative path under destDir ("" for root)
     */
    private void ensureDirectory(String relativePath) {
        File dir = new File(destDir + relativePath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Compares canonical paths, and the trailing separator on the prefix keeps "/data/out2/f" from
     * counting as inside "/data/out".
     */
    private boolean isWithinDestination(File file) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = file.getCanonicalPath();
        return target.equals(base) || target.startsWith(prefix);
    }

    public void unzip() {
        // The stream is closed by try-with-resources. An exception in one entry ends extraction of
        // all remaining entries.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry zipEntry;

            while ((zipEntry = zis.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());

                File outFile = new File(destDir + zipEntry.getName());
                // The entry's data is closed unread before moving on to the next entry.
                if (!isWithinDestination(outFile)) {
                    Log.w("Decompress", "Skipping entry outside destination: " + zipEntry.getName());
                    zis.closeEntry();
                    continue;
                }

                // A file's parent folder is made here too, since its directory entry may come
                // later or not at all.
                if (zipEntry.isDirectory()) {
                    // Make sure nested directory exists
                    ensureDirectory(zipEntry.getName());
                } else {
                    // Write file
                    outFile.getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(outFile);
                    byte[] buffer = new byte[8192];
                    int length;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file gets only its own bytes.
                    while ((length = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, length);
                    }

                    fout.close();
                    zis.closeEntry();
                }
            }
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }
}
