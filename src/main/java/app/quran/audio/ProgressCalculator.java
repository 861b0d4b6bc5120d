package app.quran.audio;

/**
 * Turns a playing position into the seek bar's 0..100.
 */
public class ProgressCalculator {

    public int calculate(int current, int total) {
        if (total <= 0) {
            return 0;
        }
        return (int) ((long) current * 100 / total);
    }
}
