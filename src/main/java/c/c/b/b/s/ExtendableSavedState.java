/*
 * Carries a saved parent view state through a Parcel, together with a map from string keys to
 * Bundles. writeToParcel writes the parent state, then the entry count, then all keys as a string
 * array and all values as a typed Bundle array, in the map's index order. The private Parcel
 * constructor reads them back in that same order and rebuilds the map pair by pair, so the two
 * methods must change together. CREATOR builds instances through that constructor and passes a
 * null class loader when none is given.
 */
package c.c.b.b.s;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

/**
 * Saved state that keeps a map of named bundles.
 */
public class ExtendableSavedState extends androidx.customview.view.AbsSavedState {
    /**
     * The final modifier fixes only the map instance; callers still add and read bundles by key.
     */
    public final SimpleArrayMap<String, Bundle> extendableStates;

    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        this.extendableStates = new SimpleArrayMap<String, Bundle>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader classLoader) {
        super(in, classLoader);

        // Reads mirror writeToParcel: count, then keys, then values. With a count of 0 both arrays
        // are empty and the map stays empty.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        in.readTypedArray(values, Bundle.CREATOR);

        this.extendableStates = new SimpleArrayMap<String, Bundle>(size);
        for(int i = 0; i < size; ++i){
            this.extendableStates.put(keys[i], values[i]);
        }
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + extendableStates + "}";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        int size = this.extendableStates.size();
        out.writeInt(size);
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        for(int i = 0; i < size; ++i){
            // Keys and values are taken at the same index, so keys[i] stays paired with values[i]
            // when the parcel is read back.
            keys[i] = this.extendableStates.keyAt(i);
            values[i] = this.extendableStates.valueAt(i);
        }
        out.writeStringArray(keys);
        out.writeTypedArray(values, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState>CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader classLoader){
            return new ExtendableSavedState(in, classLoader);
        }

        public ExtendableSavedState createFromParcel(Parcel in){
            return new ExtendableSavedState(in, null);
        }

        public ExtendableSavedState[] newArray(int size){
            return new ExtendableSavedState[size];
        }
    };
}
