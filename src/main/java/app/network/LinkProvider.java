/*
 * Looks up a string by position in the linkArray resource; an index outside the array throws
 * ArrayIndexOutOfBoundsException.
 */
package app.network;

import android.content.Context;

import com.BraroTia.Quran_Pak_Urdu_Terjuma.R;

public class LinkProvider {
    public static String getLink(Context context,int index){
        String[] links=  context.getResources().getStringArray(R.array.linkArray);
        return links[index];
    }
}
