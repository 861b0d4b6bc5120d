/*
 * Downloads a zip from a URL into an app cache folder and unpacks it there, showing a shared
 * horizontal progress dialog and reporting the outcome to a DownloadListener. A start method sets
 * the shared sourceUrl, outputDir and zipPath fields and launches a DownloadTask; when that task
 * returns "done", its onPostExecute starts an UnzipTask on the same paths, which extracts the
 * entries, deletes the zip and calls onSuccess or onError. Both tasks write into the one
 * progressDialog, each scaling its share of the 0-100 bar by the data-kind flags. The presence and
 * completeness checks work by counting the files in the matching folder.
 */
package app.quran.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.ContextThemeWrapper;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.QuranSurahListActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ResourceDownloader {
    private Context context;
    /**
     * Set by startDownload or downloadFonts and read later by both tasks, so a new start call
     * before the previous unzip finishes changes the paths that task uses.
     */
    private String sourceUrl, outputDir, zipPath;
    private DownloadListener listener;
    private UnzipTask unzipTask;
    private DownloadTask downloadTask;
    private String basePath;
    public String title;
    /**
     * Null until the first showProgressDialog call; both tasks share it, and each show replaces
     * it.
     */
    public ProgressDialog progressDialog;

    public ResourceDownloader(Context context) {
        this.context = context;
        // Both branches use the cache directory
        this.basePath = isExternalStorageMounted() ? context.getCacheDir() + "/.AlQuranIS/" : context.getCacheDir() + "/.AlQuranIS/";
    }

    /**
     * Builds the file for a zip entry and compares canonical paths so that the result is outputDir
     * itself or lies beneath it. A name such as ../x resolves outside the folder and raises
     * IOException, which makes the unzip task fail. Appending File.separator stops a sibling
     * folder like /data/out2 from matching a base of /data/out.
     */
    private File resolveEntryFile(String outputDir, String entryName) throws IOException {
        File outputFile = new File(outputDir, entryName);
        String basePath = new File(outputDir).getCanonicalPath();
        String targetPath = outputFile.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return outputFile;
    }

    /**
     * Directory entries become folders. For a file entry the parent folder is created first,
     * because a zip can list files without their folder entries, and opening the FileOutputStream
     * creates or truncates the output file.
     */
    private void extractEntry(ZipFile zipFile, ZipEntry entry, String outputDir) throws IOException {
        if (entry.isDirectory()) {
            createDirectory(resolveEntryFile(outputDir, entry.getName()));
        } else {
            File outputFile = resolveEntryFile(outputDir, entry.getName());
            if (!outputFile.getParentFile().exists()) {
                createDirectory(outputFile.getParentFile());
            }
            BufferedInputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Unlike ensureDirectory, a failed mkdirs here throws RuntimeException, which the unzip task's
     * catch turns into a false result.
     */
    private void createDirectory(File dir) {
        if (dir.exists()) {
            // Directory already exists
        } else if (!dir.mkdirs()) {
            throw new RuntimeException("Can not create dir " + dir);
        }
    }

    /**
     * The mkdirs result is ignored, so a failure only shows up later when the zip is written.
     */
    private void ensureDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    /**
     * Used for the temp zip after a cancel or a finished unzip; a missing file is ignored.
     */
    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void showProgressDialog(String message, boolean isCancelable, final int stage) {
        progressDialog = new ProgressDialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog));
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The Back key and outside taps cannot close the dialog, so only the Cancel button, when
        // requested, ends it.
        progressDialog.setCancelable(false);
        if (isCancelable) {
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the download is cancelled; an unzip that is already running carries on.
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    dialog.cancel();
                    dialog.dismiss();
                    // Returns the user to the surah list, clearing any activities above it if it
                    // is already in the back stack.
                    Intent intent = new Intent(context, QuranSurahListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been made or it is already hidden.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

    public void startDownload(String downloadUrl, int surahNumber, String qariName, boolean isTranslation, boolean isTransData, boolean isFontData, boolean isQuranPara, boolean isZipData, int stage) {
        this.sourceUrl = downloadUrl;

        if (!isTranslation) {
            getFolderName(sourceUrl);
            outputDir = basePath + surahNumber + "/" + qariName + "/";
            zipPath = basePath + surahNumber + "/" + qariName + "/temp.zip";
        } else {
            outputDir = basePath + "UTransData/" + surahNumber + "/";
            zipPath = basePath + "UTransData/" + surahNumber + "/temp.zip";
        }

        // Spaces are stripped, so a qari named "Abdul Basit" maps to the folder AbdulBasit,
        // matching the paths used by isAudioPresent and deleteAudioFiles.
        outputDir = outputDir.replaceAll(" ", "");
        zipPath = zipPath.replaceAll(" ", "");
        ensureDirectory(outputDir);

        downloadTask = new DownloadTask(isTransData, isFontData, isQuranPara, isZipData, stage);
        downloadTask.execute();
    }

    /**
     * Font packs go to basePath/Fontdata/id/ with temp.zip inside, the same folder
     * isFontDataComplete counts.
     */
    public void downloadFonts(String downloadUrl, int id, boolean isTransData, boolean isFontData, boolean isQuranPara, boolean isZipData, int stage) {
        this.sourceUrl = downloadUrl;
        outputDir = basePath + "Fontdata/" + id + "/";
        zipPath = basePath + "Fontdata/" + id + "/temp.zip";
        ensureDirectory(outputDir);

        downloadTask = new DownloadTask(isTransData, isFontData, isQuranPara, isZipData, stage);
        downloadTask.execute();
    }

    /**
     * Deletes each direct child of the audio folder and returns true once at least one entry was
     * listed, whether or not its delete succeeded; a missing folder gives false.
     */
    public Boolean deleteAudioFiles(String audioUrl, int surahNumber, String qariName, int fileCount) {
        Boolean isDeleted = false;
        String path = basePath + surahNumber + "/" + qariName + "/";
        System.out.println("path in is audio present=" + path);
        path = path.replaceAll(" ", "");

        File directory = new File(path);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
                isDeleted = true;
            }
        }
        return isDeleted;
    }

    /**
     * Returns the second-to-last path segment: for .../qari/001.zip that is "qari". A URL with no
     * slash throws ArrayIndexOutOfBoundsException.
     */
    public String getFolderName(String url) {
        String[] devidedUrl = url.split("/");
        return devidedUrl[devidedUrl.length - 2];
    }

    public boolean isDialogShowing() {
        // Throws NullPointerException if called before any dialog has been shown.
        return progressDialog.isShowing();
    }

    public boolean isFontDataComplete(int id, int fontCount) {
        String path = basePath + "Fontdata/" + id + "/";
        File directory = new File(path);
        File[] files = directory.listFiles();
        // Completeness is only a count match: the folder must hold exactly fontCount entries, and
        // a missing folder counts as incomplete.
        return files != null && files.length == fontCount;
    }

    public boolean isAudioPresent(String audioUrl, int surahNumber, String qariName, int fileCount) {
        String path = basePath + surahNumber + "/" + qariName + "/";
        System.out.println("path in is audio present=" + path);
        path = path.replaceAll(" ", "");

        File directory = new File(path);
        File[] files = directory.listFiles();
        // Exactly fileCount entries means the audio is present; more, fewer or no folder means it
        // is absent.
        if (files != null && files.length == fileCount) {
            System.out.println("hang g found");
            return true;
        } else {
            return false;
        }
    }

    public boolean isTransDataComplete(int id, int transFileCount) {
        String path = basePath + "UTransData/" + id + "/";
        path = path.replaceAll(" ", "");
        File directory = new File(path);
        File[] files = directory.listFiles();
        return files != null && files.length == transFileCount;
    }

    /**
     * Streams sourceUrl into zipPath on a background thread, with the data-kind flags deciding how
     * its bytes map onto the bar, then hands off to UnzipTask.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {
        Boolean isTransData = false, isFontData = false, isZipData = false, isQuranPara = false;
        int stage;

        public DownloadTask(Boolean isTransData, Boolean isFontData, Boolean isQuranPara, Boolean isZipData, int stage) {
            this.isTransData = isTransData;
            this.isFontData = isFontData;
            this.isZipData = isZipData;
            this.stage = stage;
            this.isQuranPara = isQuranPara;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(sourceUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length, which makes the progress values
                // negative; a length of 0 makes the division below throw ArithmeticException,
                // which is caught and returned as an error.
                int lengthOfFile = connection.getContentLength();

                // openStream opens a second connection for the body; the first one is only used to
                // read the length.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(zipPath);

                byte data[] = new byte[1024];
                long total = 0;
                // Cancel ends the loop at the next read, so the rest of the file is not fetched.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    int progress;
                    if (!isTransData && !isFontData && !isQuranPara) {
                        // Plain audio fills 0-60: with half the bytes read, total*100/length gives
                        // 50, and 50*0.6 gives 30, leaving 60-100 for unzipping.
                        progress = (int) ((total * 100) / lengthOfFile * 0.6);
                    } else {
                        if (isZipData) {
                            // Zip data takes a 0.3 share plus 10, so it runs from 10 to 40.
                            progress = (int) ((total * 100) / lengthOfFile * 0.3) + 10;
                        } else if (!isTransData && !isFontData) {
                            // Reached only for Quran para data without the translation or font
                            // flags, and the value is replaced just below.
                            progress = 0;
                        } else {
                            // For half of a font download this gives 50*0.3 = 15, and the +40
                            // below lifts it to 55.
                            progress = (int) ((total * 100) / lengthOfFile * 0.3);
                        }
                        if (isQuranPara) {
                            // Quran para overrides any earlier value with a 0.15 share; with
                            // neither other flag set it gets +80 below, so it runs from 80 to 95.
                            progress = (int) ((total * 100) / lengthOfFile * 0.15);
                        }
                    }

                    if (!isTransData && isFontData) {
                        progress = progress + 40;
                    }
                    if (!isTransData && !isFontData && isQuranPara) {
                        progress = progress + 80;
                    }

                    publishProgress("" + progress);
                    System.out.println("count_$-->" + progress);
                    output.write(data, 0, count);
                }

                output.close();
                input.close();
                // A cancelled loop still returns "done", but AsyncTask then calls onCancelled
                // instead of onPostExecute, so no unzip starts.
                return "done";
            } catch (Exception e) {
                // The exception text becomes the result, which onPostExecute passes to onError.
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null && result.equalsIgnoreCase("done")) {
                unzipTask
 = new UnzipTask(isTransData, isFontData, isQuranPara, stage);
                // Unzips into the folder that held the download, using the path fields as they
                // stand when the download ends.
                unzipTask.execute(zipPath, outputDir);
            } else if (listener != null) {
                listener.onError(result);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread with the percent string built in doInBackground.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog that is already showing is reused, so its progress carries on across tasks.
            if (progressDialog == null || !progressDialog.isShowing()) {
                showProgressDialog(title, true, stage);
            }
        }

        @Override
        protected void onCancelled() {
            // Removes the partial zip, so a cancelled download leaves no temp.zip to be counted by
            // the presence checks.
            deleteFile(zipPath);
            super.onCancelled();
        }
    }

    /**
     * Takes the zip path as params[0] and the target folder as params[1], and reports a Boolean
     * that onPostExecute turns into a listener call.
     */
    private class UnzipTask extends AsyncTask<String, String, Boolean> {
        Boolean isTransData = false, isFontData = false, isQuranPara = false;
        int stage;

        UnzipTask(Boolean isTransData, Boolean isFontData, Boolean isQuranPara, int stage) {
            this.isTransData = isTransData;
            this.isFontData = isFontData;
            this.stage = stage;
            this.isQuranPara = isQuranPara;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String zipFile = params[0];
            String location = params[1];

            File file = new File(zipFile);
            try (ZipFile zip = new ZipFile(file)) {
                int length = zip.size();
                Enumeration<? extends ZipEntry> entries = zip.entries();
                int count = 0;
                while (entries.hasMoreElements()) {
                    count++;
                    int progress;
                    if (!isTransData && !isFontData && !isQuranPara) {
                        // Plain audio takes 80-100: after 5 of 10 entries, 5*100/10 = 50, then
                        // 50*0.2 = 10, plus 80 gives 90. Other kinds start at 30 plus up to 10,
                        // then get the offsets below, e.g. 70-80 for fonts.
                        progress = (int) ((count * 100 / length) * 0.2) + 80;
                    } else {
                        progress = (int) ((count * 100 / length) * 0.1) + 30;
                    }
                    if (!isTransData && isFontData) {
                        progress = progress + 40;
                    }
                    if (!isTransData && !isFontData && isQuranPara) {
                        progress = progress + 70;
                    }
                    // Progress is published before the entry it counts is extracted.
                    publishProgress("" + progress);
                    ZipEntry entry = entries.nextElement();
                    extractEntry(zip, entry, location);
                }
                // This second pass uses the shared zipPath and outputDir fields, not the params;
                // the zip is deleted only when both passes succeed.
                new Unzipper(zipPath, outputDir).unzip();
                deleteFile(zipFile);
                return true;
            } catch (Exception e) {
                // Any failure, including an entry that resolves outside the folder, gives false
                // and leaves temp.zip in place.
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is closed here only for Quran para data outside stage 1. Otherwise it
            // stays open so that the next task's onPreExecute reuses it.
            if (isQuranPara && stage != 1) {
                dismissProgressDialog();
            }
            if (listener != null) {
                if (result) {
                    listener.onSuccess();
                } else {
                    listener.onError("Unziping Error!");
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Updates the stored title and, if a dialog exists, its visible message at once.
     */
    public void setMessage(String title) {
        this.title = title;
        if (progressDialog != null) {
            progressDialog.setMessage(title);
        }
    }

    public interface DownloadListener {
        void onSuccess();

        void onError(String message);
    }
}
