/*
 * Keeps one SQLite database at schema version 4 with surah and ayah text, reciters, notifications,
 * update records, promoted apps and interstitial ad rows. Most read methods run a SELECT, walk the
 * cursor from its first row and map columns by position onto a model object, returning an empty
 * list when nothing matches. Every insert method reuses one ContentValues across rows, calls
 * insertOrThrow and then closes the database. The readers' column positions depend on the CREATE
 * TABLE column order in onCreate, so reordering columns there shifts every mapped field. onUpgrade
 * rebuilds only the ad table, so the other tables keep their rows when the version rises.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Ayah;
import app.model.InHouseAd;
import app.model.Notification;
import app.model.PromotedApp;
import app.model.Qari;
import app.model.SurahInfo;
import app.model.Update;

import java.util.ArrayList;

public class AppDatabaseHelper extends SQLiteOpenHelper
{

	public AppDatabaseHelper(Context context)
    {
        // The database name and version 4 go to SQLiteOpenHelper, which calls onCreate for a new
        // database file and onUpgrade when an existing file has a lower version.
        super(context, "AlQuranEng", null,4);
    }

    /**
     * Checks only whether a first row exists for this surah number, so a single stored ayah is
     * enough to return true. The cursor is closed on both branches before returning.
     */
    public Boolean hasSurahAyahs(int surahNumber)
    {
        String selectQuery = "SELECT  * FROM ayah_info where ayah_surah_size="+surahNumber;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            cursor.close();
            return true;
        }
        else
        {
            cursor.close();
            return false;
        }
    }

    /**
     * Reads every surah_info row with no ORDER BY, so list order is whatever SQLite returns.
     * Numeric columns are read as strings and passed to Integer.parseInt, so a NULL in s_ayahs or
     * font_files throws NumberFormatException rather than giving 0.
     */
    public ArrayList<SurahInfo> getSurahs()
    {
        ArrayList<SurahInfo> surahList = new ArrayList<SurahInfo>();
        String selectQuery = "SELECT  * FROM surah_info";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                SurahInfo surah = new SurahInfo();
                // Indexes 0 to 6 follow onCreate's surah_info order: s_id, s_ayahs,
                // surah_name_eng, surah_name_arabic, surah_name_trans, audio_link, font_files.
                surah.setNumber(Integer.parseInt(cursor.getString(0)));
                surah.setAyahCount(Integer.parseInt(cursor.getString(1)));
                surah.setName(cursor.getString(2));
                surah.setNameArabic(cursor.getString(3));
                surah.setNameTrans(cursor.getString(4));
                surah.setFileName(cursor.getString(5));
                surah.setFontFileCount(Integer.parseInt(cursor.getString(6)));
                surahList.add(surah);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return surahList;
    }

	/**
	 * Returns every row that matches both the surah and the ayah number; ayah_info has no key, so
	 * a duplicated ayah appears more than once. Example: getAyahs(2, 255) runs "... where
	 * ayah_surah_size=2 AND ayah_no=255".
	 */
	public ArrayList<Ayah> getAyahs(int s_id,int latestAyah)
	{ 
		ArrayList<Ayah> ayahList = new ArrayList<Ayah>();
        // ayah_surah_size has TEXT affinity, so the surah number is stored as text such as "2".
        // The bare integer literal still matches because SQLite applies the column's text affinity
        // to the literal before comparing.
        String selectQuery = "SELECT  * FROM ayah_info where ayah_surah_size="+s_id +" AND ayah_no="+latestAyah;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do {
                Ayah a=new Ayah();
                // Column 0 is ayah_no and 1 to 6 follow onCreate's order; the eighth column,
                // ayah_surah_size, is not copied into the Ayah.
                a.setAyahNo(cursor.getInt(0));
                a.setArabicText(cursor.getString(1));
                a.setTranslationText(cursor.getString(2));
                a.setArabicAudio(cursor.getString(3));
                a.setTransliterationText(cursor.getString(4));
                a.setTransAudio(cursor.getString(5));
                a.setFontInfo(cursor.getString(6));
                ayahList.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ayahList;
	}

    /**
     * Returns every addinterstitial row, or an empty list when that table is missing from the
     * database; the tableExists check comes before the SELECT so a missing table gives no query
     * error.
     */
    public ArrayList<InHouseAd> getInterstitialAds(int l)
    {

        ArrayList<InHouseAd> addlist = new ArrayList<InHouseAd>();
        SQLiteDatabase db = this.getReadableDatabase();
        if(tableExists(db,"addinterstitial")) {

            Cursor cursor = db.rawQuery("Select * from addinterstitial", null);
            if (cursor.moveToFirst()) {
                do {
                    InHouseAd a = new InHouseAd();
                    a.setAddId(cursor.getInt(0));
                    a.setTitle(cursor.getString(1));
                    a.setImageUrl(cursor.getString(2));
                    a.setGotoLink(cursor.getString(3));
                    addlist.add(a);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return addlist;
    }

    /**
     * Maps all twelve Updates columns as strings in onCreate's order, including the INTEGER id,
     * which getString returns as its text form.
     */
    public ArrayList<Update> getUpdates()
    {
        ArrayList<Update> updatesList = new ArrayList<Update>();
        String selectQuery = "SELECT  * FROM Updates";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Update u = new Update();
                u.setId(cursor.getString(0));
                u.setSurahId(cursor.getString(1));
                u.setAyahId(cursor.getString(2));
                u.setUpdateType(cursor.getString(3));
                u.setQariId(cursor.getString(4));
                u.setLanguage(cursor.getString(5));
                u.setUpdateVersion(cursor.getString(6));
                u.setDate(cursor.getString(7));
                u.setTotalAyah(cursor.getString(8));
                u.setQariLink(cursor.getString(9));
                u.setFileName(cursor.getString(10));
                u.setQariName(cursor.getString(11));
                updatesList.add(u);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return updatesList;
    }

	//insert ayah for a surah
	public void insertAyahs(int surahNumber,ArrayList<Ayah> ayahs)
	{
		// Stores ayahs under surahNumber. Each insert commits on its own, so if insertOrThrow fails
		// midway the earlier ayahs stay stored. Closes the database afterwards.
		SQLiteDatabase db=this.getWritableDatabase();
		// A single ContentValues is reused, but every pass puts all eight keys before inserting,
		// so no value carries over from the previous ayah.
		ContentValues v=new ContentValues();
		Log.d("ADD_AYAH_INFO", "in add ayah info");
		
		for (int i=0;i<ayahs.size();i++)
		{
			v.put("ayah_no", ayahs.get(i).getAyahNo());
			v.put("arabic_text", ayahs.get(i).getArabicText());
			v.put("translation_text", ayahs.get(i).getTranslationText());
			v.put("arabic_audio", ayahs.get(i).getArabicAudio());
			v.put("transliteration_text", ayahs.get(i).getTransliterationText());
			v.put("trans_audio", ayahs.get(i).getTransAudio());
			v.put("font_info",ayahs.get(i).getFontInfo());
			// The surah number is the key that hasSurahAyahs, getAyahs, getAyahsBySurah and
			// deleteAyahs filter on.
			v.put("ayah_surah_size",surahNumber);
			// ayah_info has no unique key, so storing the same surah twice keeps both copies;
			// deleteAyahs removes a surah's rows.
			db.insertOrThrow("ayah_info", null, v);
		}
		// After close, the helper's next getWritableDatabase or getReadableDatabase call opens the
		// database again.
		db.close();
	}
	//insert qari
	public void insertQaris(ArrayList<Qari> qlist)
	{
		// qari_info has no key, so each call appends to whatever is already there; clearQaris
		// empties the table.
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues v=new ContentValues();
		for (int i=0;i<qlist.size();i++)
		{
			v.put("qari_name", qlist.get(i).getName());
			v.put("qari_link", qlist.get(i).getLink());
			v.put("qari_key", qlist.get(i).getKey());
			db.insertOrThrow("qari_info", null, v);
		}
		db.close();
	}

	//insert surah info
	public void insertSurahs(ArrayList<SurahInfo> slist)
	{
		// s_id is the INTEGER PRIMARY KEY, so a surah number already present makes insertOrThrow
		// throw. The rows inserted before it stay, because no transaction encloses the loop.
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues v=new ContentValues();
		for (int i=0;i<slist.size();i++)
		{
			v.put("s_id", slist.get(i).getNumber());
			v.put("s_ayahs", slist.get(i).getAyahCount());
			v.put("surah_name_eng", slist.get(i).getName());
			v.put("surah_name_arabic", slist.get(i).getNameArabic());
			v.put("surah_name_trans", slist.get(i).getNameTrans());
			v.put("audio_link", slist.get(i).getFileName());
			v.put("font_files", slist.get(i).getFontFileCount());
			db.insertOrThrow("surah_info", null, v);
		}
		db.close();
	}

    public void insertUpdates(ArrayList<Update> ulist)
    {
        // id is the primary key of Updates, so a repeated id throws; all the other values are
        // stored as text.
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues v=new ContentValues();
        for (int i=0;i<ulist.size();i++)
        {
            v.put("id", ulist.get(i).getId());
            v.put("surah_id", ulist.get(i).getSurahId());
            v.put("ayah_id", ulist.get(i).getAyahId());
            v.put("update_type", ulist.get(i).getUpdateType());
            v.put("qari_id", ulist.get(i).getQariId());
            v.put("language", ulist.get(i).getLanguage());
            v.put("update_version", ulist.get(i).getUpdateVersion());
            v.put("date", ulist.get(i).getDate());
            v.put("total_ayah", ulist.get(i).getTotalAyah());
            v.put("qari_link", ulist.get(i).getQariLink());
            v.put("file_name", ulist.get(i).getFileName());
            v.put("qari_name", ulist.get(i).getQariName());
            db.insertOrThrow("Updates", null, v);
        }
        db.close();
    }

	@Override
	public void onCreate(SQLiteDatabase db)
	{
        // Creates all seven tables on first open. The readers index columns by position, so each
        // table must keep this column order.
        db.execSQL("CREATE TABLE promoted_apps(id INTEGER PRIMARY KEY,app_name TEXT,package_name TEXT,app_type TEXT,app_priority INTEGER,image_path TEXT,link_more_app TEXT)");
		db.execSQL("CREATE TABLE surah_info(s_id INTEGER PRIMARY KEY,s_ayahs INTEGER,surah_name_eng TEXT,surah_name_arabic TEXT,surah_name_trans TEXT,audio_link TEXT,font_files INTEGER)");
		db.execSQL("CREATE TABLE qari_info(qari_name TEXT,qari_link TEXT,qari_key TEXT)");
		// ayah_surah_size is declared TEXT, so surah numbers put here as ints are stored as text;
		// see the comparison note in getAyahs.
		db.execSQL("CREATE TABLE ayah_info(ayah_no INTEGER,arabic_text INTEGER,translation_text TEXT,arabic_audio INTEGER,transliteration_text TEXT,trans_audio TEXT,font_info TEXT,ayah_surah_size TEXT)");
        db.execSQL("CREATE TABLE Notifications(id INTEGER PRIMARY KEY,title TEXT,content TEXT,date TEXT)");
        db.execSQL("CREATE TABLE Updates(id INTEGER PRIMARY KEY,surah_id TEXT,ayah_id TEXT,update_type TEXT,qari_id TEXT,language TEXT,update_version TEXT,date TEXT,total_ayah TEXT,qari_link TEXT,file_name TEXT,qari_name TEXT)");
        db.execSQL("CREATE TABLE addinterstitial(addid INTEGER,title TEXT,imageurl TEXT,gotolink TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
        if (tableExists(db,"addinterstitial"))
        {
            db.execSQL("DROP TABLE IF EXISTS addinterstitial");
        }
        // Created unconditionally, since the drop above leaves no table of that name.
        db.execSQL("CREATE TABLE addinterstitial(addid INTEGER,title TEXT,imageurl TEXT,gotolink TEXT)");
        System.out.println("table_exist");
	}



    /**
     * The surah id is bound as a string and compared against the TEXT column. Unlike the insert
     * and clear methods, this one leaves the database open.
     */
    public void deleteAyahs(String surah_id)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("ayah_info", "ayah_surah_size = ?",
                new String[]{surah_id});
    }

    public void clearQaris()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        // A null where clause deletes every row in qari_info.
        db.delete("qari_info", null,null);
        db.close();
    }

    public void clearNotifications()
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("Notifications", null,null);
        db.close();
    }

    /**
     * id is the Notifications primary key, so a notification whose id is already stored makes
     * insertOrThrow throw; clearNotifications empties the table.
     */
    public void insertNotifications(ArrayList<Notification> list)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues v=new ContentValues();
        for (int i=0;i<list.size();i++)
        {
            v.put("id", list.get(i).getId());
            v.put("title", list.get(i).getTitle());
            v.put("content", list.get(i).getContent());
            v.put("date", list.get(i).getDate());
            db.insertOrThrow("Notifications", null, v);
        }
        db.close();
    }

    /**
     * Removes the Updates row with this id. A bound string such as "7" still matches the INTEGER
     * key, because the column's integer affinity converts the text before comparing.
     */
    public void deleteUpdate(String updateID)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("Updates", "id = ?",
                new String[]{updateID});
    }

    /**
     * Takes the database as an argument so that onUpgrade can pass the one it was handed; calling
     * getWritableDatabase from inside onUpgrade would fail as a recursive open. sqlite_master
     * lists tables, indexes and views with their owning table in tbl_name, so DISTINCT reduces the
     * result to at most one row for the name, and any row counts as a match.
     */
    public boolean tableExists(SQLiteDatabase  db, String tableName) {
        boolean result = false;

        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";

        Cursor cursor = db.rawQuery(query, new String[]{tableName});

        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns every stored ayah of one surah with no ORDER BY, so the order is whatever SQLite
     * returns. Example: a surah stored with 7 ayah rows gives a list of 7 entries, each with the
     * same column mapping as getAyahs.
     */
    public ArrayList<Ayah> getAyahsBySurah(int s_id)
    {
        ArrayList<Ayah> ayahList = new ArrayList<Ayah>();
        String selectQuery = "SELECT  * FROM ayah_info where ayah_surah_size="+s_id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor=db.rawQuery(selectQuery,null);
        if(cursor.moveToFirst())
        {
            do {
                Ayah a=new Ayah();
                a.setAyahNo(cursor.getInt(0));
                a.setArabicText(cursor.getString(1));
                a.setTranslationText(cursor.getString(2));
                a.setArabicAudio(cursor.getString(3));
                a.setTransliterationText(cursor.getString(4));
                a.setTransAudio(cursor.getString(5));
                a.setFontInfo(cursor.getString(6));
                ayahList.add(a);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return ayahList;
    }

    /**
     * Counts by running a full SELECT and reading Cursor.getCount, which is 0 for an empty table.
     */
    public int getNotificationCount()
    {
        String selectQuery = "SELECT  * FROM Notifications";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }

    public ArrayList<Notification> getNotifications()
    {
        ArrayList<Notification> notificationsList = new ArrayList<Notification>();
        String selectQuery = "SELECT  * FROM Notifications";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Notification n = new Notification();
                // The id is parsed from its text form; as an INTEGER PRIMARY KEY it is never NULL,
                // so parseInt always receives digits.
                n.setId(Integer.parseInt(cursor.getString(0)));
                n.setTitle(cursor.getString(1));
                n.setContent(cursor.getString(2));
                n.setDate(cursor.getString(3));
                notificationsList.add(n);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notificationsList;
    }


    /**
     * Maps promoted_apps in onCreate's column order. id and app_priority go through
     * Integer.parseInt, so a NULL app_priority throws NumberFormatException.
     */
    public ArrayList<PromotedApp> getPromotedApps()
    {
        ArrayList<PromotedApp> appList = new ArrayList<PromotedApp>();
        String selectQuery = "SELECT  * FROM promoted_apps";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            do
            {
                PromotedApp app = new PromotedApp();
                app.setId(Integer.parseInt(cursor.getString(0)));
                app.setAppName(cursor.getString(1));
                app.setPackageName(cursor.getString(2));
                app.setAppType(cursor.getString(3));
                app.setPriority(Integer.parseInt(cursor.getString(4)));
                app.setImagePath(cursor.getString(5));
                app.setLink(cursor.getString(6));
                appList.add(app);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return appList;
    }

    //get quran app reciters
    public ArrayList<Qari> getQaris()
    {
        ArrayList<Qari> qariList = new ArrayList<Qari>();

        String selectQuery = "SELECT * FROM qari_info";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do
            {
                Qari q = new Qari();
                q.setName(cursor.getString(0));
                q.setLink(cursor.getString(1));
                q.setKey(cursor.getString(2));
                qariList.add(q);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return qariList;
    }

    /**
     * Returns only the row the unordered SELECT yields first, or null when Updates is empty, so
     * callers must check for null.
     */
    public Update getLatestUpdate()
    {
        Update u=null;
        String selectQuery = "SELECT  * FROM Updates";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst())
        {
            u = new Update();
            u.setId(cursor.getString(0));
            u.setSurahId(cursor.getString(1));
            u.setAyahId(cursor.getString(2));
            u.setUpdateType(cursor.getString(3));
            u.setQariId(cursor.getString(4));
            u.setLanguage(cursor.getString(5));
            u.setUpdateVersion(cursor.getString(6));
            u.setDate(cursor.getString(7));
            u.setTotalAyah(cursor.getString(8));
            u.setQariLink(cursor.getString(9));
            u.setFileName(cursor.getString(10));
            u.setQariName(cursor.getString(11));
        }
        cursor.close();
        return u;
    }

   
  

}
