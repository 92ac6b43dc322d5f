/*
 * Stores advertisement records in an SQLite table named adtable and maps rows to and from Advert
 * objects. createTable has no "if not exists", so it must run once per database before any other
 * call. insertDataTodb writes a batch in one transaction, getAllData reads every row back,
 * updateAd raises one ad's show count up to a cap, and deleteData removes rows by ad id. Every
 * column except the key is declared text, so ad_shownum is stored as text and read back with
 * getInt.
 */
package com.valnora.geographyhd.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnora.geographyhd.thread.Advert;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据库表，用于存储广告
 */

public class ADTable {
    /** 创建表 */
    public static void createTable(SQLiteDatabase db) {
        // The integer id is an autoincrement key separate from ad_id, and ad_id has no unique
        // constraint, so inserting the same ad twice yields two rows.
        String sql = "create table adtable (id integer primary key autoincrement not null,ad_id text,ad_image text,ad_url text," +
                 "ad_time text,ad_shownum text)";
        // On a closed db the call does nothing and raises no error.
        if (db.isOpen()) {
            db.execSQL(sql);
        }
    }

    /** 保存广告数据* */
    public static void insertDataTodb(SQLiteDatabase db, List<Advert> data) {
        String sql = "insert into adtable (ad_id,ad_image,ad_url,ad_time,ad_shownum) values(?,?,?,?,?)";
        if (db.isOpen()) {
            // All inserts share one transaction: if any execSQL throws, setTransactionSuccessful
            // is skipped and endTransaction in finally rolls back the whole batch. So either every
            // item is stored or none is, and an empty list commits nothing.
            db.beginTransaction();
            try {
                for (int i = 0; i < data.size(); i++) {
                    Advert item = data.get(i);
                    db.execSQL(sql, new Object[]{item.getAdvert_id(),item.getAdvert_imgurl(),item.getAdvert_url(),item.getAdvert_time(), item.getAdvert_shownum()});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /** 更新数据库中广告显示次数** */
    public static void updateAd(SQLiteDatabase db, String adid, int num) {
        String sql = "select * from adtable where ad_id =?";
        Advert advert = null;
        // Precondition: at least one row has this ad_id. If several rows share it, the loop keeps
        // overwriting advert, so the last row read supplies the count.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(adid)});
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    advert = new Advert();
                    advert.setAdvert_id(cursor.getString(cursor.getColumnIndex("ad_id")));
                    advert.setAdvert_imgurl(cursor.getString(cursor.getColumnIndex("ad_image")));
                    advert.setAdvert_url(cursor.getString(cursor.getColumnIndex("ad_url")));
                    advert.setAdvert_time(cursor.getString(cursor.getColumnIndex("ad_time")));
                    advert.setAdvert_shownum(cursor.getInt(cursor.getColumnIndex("ad_shownum")));
                }
            }
        }
        cursor.close();
        int adshownumber = advert.getAdvert_shownum();
        // Example: with a stored count of 2 and num 3, the value 3 is written back; with a stored
        // 3 and num 3 the row is left as is, so the count never passes num. The update touches
        // every row with that ad_id.
        if (adshownumber<num) {//判断当前广告展示次数是否小于最大展示次数
            adshownumber++;
            String updatesql = "update adtable set ad_shownum=? where ad_id=?";
            db.execSQL(updatesql, new Object[]{adshownumber, adid});
        }
        // These calls mark successful and end a transaction the caller must already have begun on
        // db. They then close db, so the caller can't use that handle afterwards.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns an empty list, never null, when db is closed, the table is empty or the query
     * throws; errors are only printed. There is no ORDER BY, so rows come in whatever order SQLite
     * returns.
     */
    public static List<Advert> getAllData(SQLiteDatabase db) {
        List<Advert> list = new ArrayList<Advert>();
        Cursor cursor = null;
        String sql = "select * from adtable";
        if (db.isOpen()) {
            try {
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            Advert advert = new Advert();
                            advert.setAdvert_id(cursor.getString(cursor.getColumnIndex("ad_id")));
                            advert.setAdvert_imgurl(cursor.getString(cursor.getColumnIndex("ad_image")));
                            advert.setAdvert_url(cursor.getString(cursor.getColumnIndex("ad_url")));
                            advert.setAdvert_time(cursor.getString(cursor.getColumnIndex("ad_time")));
                            advert.setAdvert_shownum(cursor.getInt(cursor.getColumnIndex("ad_shownum")));
                            list.add(advert);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 删除数据
     *
     * @param adid
     */
    public static void deleteData(SQLiteDatabase db, String adid) {
        // Removes every row with this ad_id; on a closed db nothing happens.
        String sql = "delete from adtable where ad_id = ?";
        if (db.isOpen()) {
            db.execSQL(sql, new Object[]{adid});
        }
    }
}
