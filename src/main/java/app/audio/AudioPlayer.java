/*
 * Plays a list of encrypted audio clips one at a time through a single MediaPlayer. play builds
 * the clip path from one of two parallel name arrays, has preparePlayable and decryptToFile write
 * a decrypted copy into a fixed cache file, then hands that file's descriptor to a fresh player.
 * When a clip ends, onCompletion uses repeatMode to either replay the same index from the
 * alternate array or move on to the next primary clip, then reports progress. setRepeatMode and
 * onCompletion reread DisplaySettings each time, so turning translation audio off stops the
 * alternate clips.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import app.quran.data.AppData;
import app.model.DisplaySettings;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AudioPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Primary clip names indexed by currentIndex; their count also decides where the playlist
     * ends.
     */
    private String[] fileNames;
    /**
     * Alternate clip for each index, used when play gets isSwap true, so it needs an entry for
     * every index that is reached.
     */
    private String[] altFileNames;

    private String basePath;

    private AppData settingsStore;
    private MediaPlayer player;
    /**
     * Index last passed to play; onCompletion advances it before starting the next primary clip.
     */
    public int currentIndex;

    /**
     * 1 means the next completion replays currentIndex from altFileNames; 0 means it moves on to
     * the next primary clip. It starts at 1.
     */
    private int repeatMode;
    public DisplaySettings settings;

    private ProgressListener progressListener;
    private PlaylistEndListener playlistEndListener;
    private String decryptDirPath;

    public AudioPlayer(Context context, String[] fileNames, String[] altFileNames) {
        settingsStore = new AppData(context);

        this.fileNames = fileNames;
        this.altFileNames = altFileNames;

         basePath = (isExternalStorageMounted()) ? context.getCacheDir() + "/.AlQuranIS/"
        : context
                .getCacheDir()
                + "/.AlQuranIS/";

        repeatMode = 1;

        // Root for decrypted output; preparePlayable writes into a further subfolder of it.
        decryptDirPath =""+ new File(context.getCacheDir(), "/.AlQuranIS/");

    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * where must be a valid index into the chosen array. Returns "Done", or what failed when the
     * clip cannot be decrypted or set up; then nothing plays.
     */
    public String play(int where, boolean isSwap) {

        String result = "Done";
        currentIndex = where;

        String path = null;

        if (!isSwap) {
            path = basePath + fileNames[where];
        } else {
            path = basePath + altFileNames[where];
        }

        // Spaces are removed from the whole path, base folder included, e.g. "Sura 1.mp3" becomes
        // "Sura1.mp3", so files on disk are looked up without them.
        path = path.replaceAll(" ", "");

        // The old player is released before decrypting, because every clip is decrypted to the
        // same output file and would be overwritten underneath it.
        if (player != null) {

            player.stop();
            player.reset();
            player.release();
            player = null;
        }

        player = new MediaPlayer();

        File playableFile = preparePlayable(path);
        if (playableFile == null) {
            // Nothing to play: the new player is let go, as when setup fails below.
            player.release();
            player = null;
            return "Decryption failed";
        }
        // Closing the stream when the block ends does not stop playback, since MediaPlayer keeps
        // its own hold on the descriptor once setDataSource returns.
        try (FileInputStream inputStream = new FileInputStream(playableFile)) {
            FileDescriptor fileDescriptor = inputStream.getFD();
            player.setDataSource(fileDescriptor);
            // prepare blocks until the clip is ready; the completion listener is set before start
            // so even a very short clip reports its end.
            player.prepare();
            player.setOnCompletionListener(this);
            player.start();
        } catch (IOException e) {
            player.release();
            player = null;
            result = e.toString();
        }

        return result;
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * A paused player is left alone; only a playing one is stopped and dropped.
     */
    public void stopIfPlaying() {
        if (player != null && player.isPlaying()) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Decrypts selectedSong to decryptDirPath/xyz/xyz.mp3 and returns that file. If the source is
     * missing or decryption cannot start, it prints the trace and returns null, which play turns
     * into "Decryption failed".
     */
    public File preparePlayable(String selectedSong) {
        File playablefile = null;
        File decryptDir = new File(decryptDirPath + "/" + "xyz");

        try {

            playablefile = decryptToFile(selectedSong, decryptDir.toString(),
                    "xyz.mp3");
            
        } catch (IOException e) {

            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (NoSuchPaddingException e) {

            e.printStackTrace();
        } catch (InvalidKeyException e) {

            e.printStackTrace();
        }
        System.out.println("palyablefile==>" + playablefile);
        return playablefile;
    }

    /**
     * Streams the decrypted input through an 8-byte buffer into outputDir/outputFileName,
     * replacing any earlier file. mkdir makes only the last folder, so if outputDir's parent is
     * absent, opening the output throws an IOException.
     */
    public File decryptToFile(String inputFilePath, String outputDir,
			String outputFileName) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {

		File inputFile = new File(inputFilePath);

		System.out.println("the_name_==>" + inputFilePath);
		FileInputStream in = new FileInputStream(inputFile);
		String key = "YOUR_AES_KEY_16B";
		// The key bytes come from the default charset; AES accepts only 16, 24 or 32 bytes,
		// otherwise init throws InvalidKeyException.
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES");

		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		CipherInputStream cis = new CipherInputStream(in, cipher);

		byte[] buffer;
		int count;
		buffer = new byte[8];
		// the first 8 decrypted bytes are not written out
		cis.read(buffer);

		// prepare output file
		File outputDirFile = new File(outputDir);
		if (!outputDirFile.isDirectory()) {
			outputDirFile.mkdir();
		}

		File outputFile = new File(outputDir + "/" + outputFileName);
		System.out.println("the_name==>" + outputDir + "/" + outputFileName);
		FileOutputStream out = new FileOutputStream(outputFile);

		// read gives -1 only at the end of the stream; a short read writes just count bytes.
		while (true) {
			count = cis.read(buffer);
			if (count == -1)
				break;

			// write to file
			out.write(buffer, 0, count);
		}

		out.flush();
		out.close();
		cis.close();

		return outputFile;

	}

    /**
     * Playback position in milliseconds, or 0 while no clip is loaded.
     */
    public int getCurrentPosition() {

        if (player != null)
            return player.getCurrentPosition();

        return 0;
    }

    /**
     * Clip length in milliseconds, or 0 with no player.
     */
    public int getDuration() {

        if (player != null)
            return player.getDuration();

        return 0;
    }

    public void pause() {

        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
        }

    }

    public void resume() {

        if (player != null) {
            player.start();
        }
    }

    public void seekTo(int position) {

        if (player != null) {
            player.seekTo(position);
        }
    }

    public void setPlaylistEndListener(PlaylistEndListener listener) {
        playlistEndListener = listener;
    }

    /**
     * The given value is kept only while translation audio is on; otherwise 0 is stored, so
     * onCompletion never plays an alternate clip.
     */
    public void setRepeatMode(int swap) {

        settings = settingsStore.getDisplaySettings();

        if (!settings.isTranslationAudioOn()) {
            swap = 0;
        }
        repeatMode = swap;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Example with three clips, translation audio on and mode 0 while index 0 plays: completion
     * sets mode 1 and plays primary 1; the next plays alternate 1 with mode 0; then primary 2 and
     * alternate 2; when index 2 ends in mode 0 the end listener fires.
     */
    @Override
    public void onCompletion(MediaPlayer player) {

        switch (repeatMode) {

            case 0:

                settings = settingsStore.getDisplaySettings();

                if (settings.isTranslationAudioOn()) {
                    repeatMode = 1;
                }

                if (currentIndex < fileNames.length - 1) {
                    play(++currentIndex, false);
                } else {
                    if (playlistEndListener != null) {
                        playlistEndListener.onPlaylistEnd();
                    }
                }

                break;

            case 1:
                repeatMode = 0;
                play(currentIndex, true);
                break;
        }

        // Runs after every completion, including the one ending the list, with the already
        // advanced index.
        if (progressListener != null) {
            progressListener.onProgress(currentIndex, fileNames.length);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only I/O errors are logged; returning true marks any error as handled.
        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            Log.d(AudioPlayer.class.getSimpleName(), "i/o error");
        }

        return true;
    }

    public interface ProgressListener {
        public void onProgress(int currentIndex, int listSize);
    }

    public interface PlaylistEndListener {
        public void onPlaylistEnd();
    }
}
