/*
 * Keeps one SQLite table that maps each login id to a JSON array of seen promotion ids and a popup
 * flag, behind a single process-wide helper. Callers get the helper from getInstance and then read
 * the ids or the flag, insert both, change only the flag, or delete the login's row. Each data
 * method is synchronized, opens the database itself and closes it in finally. loginid is the
 * primary key, so a login has at most one row.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import com.m1.mym1.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeenPromotionDb extends SQLiteOpenHelper {

    /**
     * Set once by getInstance. The data methods work through it, and it is the same object as this
     * because the constructor is private.
     */
    private static SeenPromotionDb instance;
    private Gson jsonParser = new Gson();

    private SeenPromotionDb(Context context) {
        super(context,"MyM1 DB",null, 3);
    }

    public static synchronized SeenPromotionDb getInstance(Context context) {
        if(instance == null){
            // The application context is kept so the singleton does not hold on to the caller's
            // Activity.
            instance = new SeenPromotionDb(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized List<String> getSeenPromotionIds(String loginId) {
        List<String> seenPromotionIds = new ArrayList<>();
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.query("seenpromotions",null,"loginid=?",new String[]{String.valueOf(loginId)},null,null,null);
        try {
            while(cursor != null && cursor.moveToNext()){
                // The stored value is a JSON array such as ["p1","p2"]. A NULL column makes Gson
                // return null, which leaves the list empty.
                String[] promotionIds = jsonParser.fromJson(cursor.getString(cursor.getColumnIndex("rewardidjson")), String[].class);
                if(promotionIds != null){
                    seenPromotionIds = new ArrayList<>(Arrays.asList(
                            promotionIds));
                }
            }
        } catch (Exception e) {
            // On any error the list built so far is still returned, and that list is empty by
            // default.
            Logger.reportError("getSeenPromotionIds", e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            db.close();
        }
        Logger.error("Seen Promotion Ids:" + seenPromotionIds);
        return seenPromotionIds;
    }

    public synchronized boolean removeSeenPromotions(String loginId) {
        SQLiteDatabase db = instance.getWritableDatabase();
        try {
            // Deleting a login that has no row still returns true; only an exception yields false.
            db.delete("seenpromotions",  " loginid=?", new String[]{String.valueOf(loginId)});
        } catch (Exception e) {
            Logger.reportError("REMOVE SEEN PROMOTION IDS:", e);
            return false;
        } finally {
            db.close();
        }
        return true;
    }

    public synchronized boolean hasAllPopupsShown(String loginId) {
        SQLiteDatabase db = instance.getReadableDatabase();
        Cursor cursor = db.query("seenpromotions",null,"loginid=?",new String[]{String.valueOf(loginId)},null,null,null);
        // A login with no row reports true. Otherwise the last row read decides: showpopup 0 gives
        // false and any other value gives true.
        boolean allShown = true;
        try {
            if(cursor != null){
                while (cursor.moveToNext()) {
                    if(cursor.getInt(cursor.getColumnIndex("showpopup")) == 0){
                        allShown = false;
                    } else {
                        allShown = true;
                    }
                }
            }
        } catch (Exception e){
            Logger.reportError("getSeenPromotionIds",e);
        }
        finally {
            if(cursor != null){
                cursor.close();
            }
            db.close();
        }
        return allShown;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("============= Creating Table...............");
        String createSeenPromotions = "create table seenpromotions ( loginid text primary key not null, rewardidjson text, showpopup boolean not null default 1 );";
        try {
            db.execSQL(createSeenPromotions);
        } catch (Exception e) {
            Logger.reportError("Create Table:",e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("========= Upgrading table.....");
        // Only a move to version 3 creates the table; other version steps change nothing.
        if(newVersion > oldVersion){
            if(newVersion == 3) {
                String createSeenPromotions = "create table seenpromotions ( loginid text primary key not null, rewardidjson text, showpopup boolean not null default 1 );";
                db.execSQL(createSeenPromotions);
            }
        }
    }

    public synchronized long insertSeenPromotionIds(String loginId, List<String> promotionIds, boolean showPopup) {
        Logger.debug("Inserting Seen Promotion Ids: " + promotionIds);
        long val = 0;
        // A null list is stored as the JSON text null, which getSeenPromotionIds reads back as no
        // ids.
        String promotionIdJson = new Gson().toJson(promotionIds);
        SQLiteDatabase db = instance.getWritableDatabase();
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("loginid",loginId);
            contentValues.put("rewardidjson",promotionIdJson);
            contentValues.put("showpopup",showPopup);
            // insert returns the new row id, or -1 on failure, for example when this login already
            // has a row. The method returns 0 only if an exception was caught.
            val =  db.insert("seenpromotions",null,contentValues);
        } catch (Exception e) {
            Logger.reportError("Insert Seen Promotion Ids", e);
        } finally {
            db.close();
        }
        Logger.error("Inserting Seen Promotion Ids Val:" + val);
        return val;
    }

    public synchronized long updatePopupVisibility(String loginId, boolean showPopup) {
        SQLiteDatabase db = instance.getWritableDatabase();
        long val = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("loginid",loginId);
            contentValues.put("showpopup", showPopup);
            // Inserts a row that holds only the flag. For a login that already has a row, the
            // ignored insert returns -1 and the update below sets the flag instead.
            val = db.insertWithOnConflict("seenpromotions", null, contentValues,
                                             SQLiteDatabase.CONFLICT_IGNORE);
            if (val < 0) {
                // On this path val becomes the count of updated rows, normally 1, rather than a
                // row id. The existing row's rewardidjson is kept.
                val = db.update("seenpromotions", contentValues, "loginid=?",
                                   new String[]{String.valueOf(loginId)});
            }
        } catch (Exception e) {
            Logger.reportError("DB exception", e);
        } finally {
            db.close();
        }
        Logger.error("Update hide popup for loginId:" + loginId + ", result:" + val);
        return val;
    }

}
