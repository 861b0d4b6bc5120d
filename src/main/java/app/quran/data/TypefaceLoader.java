package app.quran.data;

import android.graphics.Typeface;

import java.io.File;

/**
 * Loads an ayah's downloaded font file; the default typeface when the file is not there.
 */
public class TypefaceLoader {

    public static Typeface loadTypeface(String path) {
        File file = new File(path);
        return file.isFile() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
    }
}
