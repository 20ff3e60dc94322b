/*
 * Stores currency rows in one SQLite table and maps them to and from CurrencyInfo objects. The
 * constructor opens a writable database once through the nested SQLiteOpenHelper, which creates
 * the table or adds a row during an upgrade, and every read and write then uses that single
 * connection. Write methods build ContentValues and a where string. Read methods build a selection
 * string and pass it to queryCurrency, which walks the cursor in the column order fixed by
 * PROJECT_ALL. Bookmark and popular flags are stored as integer constants from CurrencyInfo and
 * turned back into booleans on read.
 */
package com.cyvotro.currencyconverter.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.database.Tables.CURRENCYUNIT;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.model.CurrencyKind;
import com.cyvotro.currencyconverter.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends ContextWrapper so it can serve as the Context for the open helper and reach the
 * application context for Config lookups.
 */
public class Dbhelper extends ContextWrapper {

    public static final String DATABASE_NAME = "converter.db";
    public static final int DATABASE_VERSION = 2;

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    private static Dbhelper mDbHelper = null;

    /**
     * Writable connection opened once in the constructor; all queries and updates below go through
     * it.
     */
    private SQLiteDatabase mDb;

    public Dbhelper(Context context) {
        super(context);
        // Opening the database here runs onCreate on a fresh install, or onUpgrade when the stored
        // version is below DATABASE_VERSION, before any method can query.
        DatabaseHelper helper = new DatabaseHelper(this);
        mDb = helper.getWritableDatabase();
    }

    /**
     * The first caller's context builds the instance; later calls return that same instance and
     * ignore their argument.
     */
    public static Dbhelper getInstance(Context pContext) {
        if (mDbHelper == null) {
            synchronized (Dbhelper.class) {
                mDbHelper = new Dbhelper(pContext);
            }
        }
        return mDbHelper;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }


    /* Insert new currency */
    public void insertNewCurrency(CurrencyInfo currencyInfo) {
        // No id is put, so SQLite assigns the next AUTOINCREMENT id; the popular boolean is stored
        // as CurrencyInfo.POPULAR or NO_POPULAR.
        ContentValues values = new ContentValues();
        values.put(CURRENCYUNIT.UNIT_NAME, currencyInfo.getCurrencyName());
        values.put(CURRENCYUNIT.UNIT_NAME_ABBREVIATION, currencyInfo.getCurrencyAbbr());
        values.put(CURRENCYUNIT.EXCHANGE_RATE, currencyInfo.getExchangeRate());
        values.put(CURRENCYUNIT.FAVOURITE, currencyInfo.getBookmarkInteger());
        values.put(CURRENCYUNIT.POPULAR, currencyInfo.isPopular() ? CurrencyInfo.POPULAR : CurrencyInfo.NO_POPULAR);
        mDb.insert(CURRENCYUNIT.TABLE, null, values);
    }

    /* Update bookmart */
    public void updateBookmart(CurrencyInfo mCurrency) {
        updateDependingStateBookmark(mCurrency, CurrencyInfo.BOOKMARK);
    }

    /* Update no bookmark */
    public void updateNoBookmart(CurrencyInfo mCurrency) {
        updateDependingStateBookmark(mCurrency, CurrencyInfo.NO_BOOKMARK);
    }

    /**
     * Writes state into the bookmark column of the row whose _id equals the currency's id; if no
     * row has that id, nothing changes.
     */
    public void updateDependingStateBookmark(CurrencyInfo mCurrency, int state) {
        ContentValues values = new ContentValues();
        values.put(Tables.CURRENCYUNIT.FAVOURITE, state);
        mDb.update(CURRENCYUNIT.TABLE, values, CURRENCYUNIT._ID + "=" + mCurrency.getId(), null);
    }

    /* update exchange rate with id */
    public void updateExchangeRateById(CurrencyInfo mCurrency) {
        updateExchangeRateByCondition(mCurrency, CURRENCYUNIT._ID + "=" + mCurrency.getId());
    }

    /* update exchange rate with currency abbr */
    public void updateExchangeRateByNameAbbr(CurrencyInfo mCurrency) {
        // sqlEscapeString quotes the abbreviation, so USD becomes the literal 'USD' in the where
        // clause; every row with that abbreviation gets the new rate.
        updateExchangeRateByCondition(mCurrency,
                CURRENCYUNIT.UNIT_NAME_ABBREVIATION + "="
                        + DatabaseUtils.sqlEscapeString(String.valueOf(mCurrency.getCurrencyAbbr())));
    }

    /* update rate by condition
     * @condition: condition string for query */
    public void updateExchangeRateByCondition(CurrencyInfo mCurrency, String condition) {
        // condition becomes the where clause as given, with no bound arguments; a null condition
        // updates every row.
        ContentValues values = new ContentValues();
        values.put(Tables.CURRENCYUNIT.EXCHANGE_RATE, mCurrency.getExchangeRate());
        mDb.update(CURRENCYUNIT.TABLE, values, condition, null);
    }

    /* Get all currency info*/
    public List<CurrencyInfo> getAllCurrency() {
        // A null selection matches every row.
        return queryCurrency(null);
    }

    /* Get currency info by id */
    public CurrencyInfo getCurrencyById(long id) {
        CurrencyInfo currency = null;
        try {
            // An empty result makes get(0) throw, which is caught here, so a missing id yields
            // null.
            currency = queryCurrency(CURRENCYUNIT._ID + "=" + id).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currency;
    }

    /* Get All Bookmark Currency Info except the sticky currency */
    public List<CurrencyInfo> getAllBookmark() {
        // The sticky id comes from Config; that row is left out even when it is bookmarked.
        long idSticky = Config.getIdStickyCurrency(getApplicationContext());
        return queryCurrency(CURRENCYUNIT.FAVOURITE + "=" + CurrencyInfo.BOOKMARK + " and " + CURRENCYUNIT._ID + "!=" + idSticky);
    }

    /* Get None BookMark Currency info */
    public List<CurrencyInfo> getNoBookmark() {
        return queryCurrency(CURRENCYUNIT.FAVOURITE + "=" + CurrencyInfo.NO_BOOKMARK);
    }

    /* Get All Popular No BookMarked Currency Info */
    public List<CurrencyInfo> getPopularCurrencyWithoutBookmark() {
        long idSticky = Config.getIdStickyCurrency(getApplicationContext());
        // All three conditions must hold: popular, not bookmarked, and not the sticky currency.
        return queryCurrency(CURRENCYUNIT.POPULAR + "=" + CurrencyInfo.POPULAR + " and "
                + CURRENCYUNIT.FAVOURITE + "=" + CurrencyInfo.NO_BOOKMARK + " and "
                + CURRENCYUNIT._ID + "!=" + idSticky);
    }

    /* Get currency info depending selection */
    public List<CurrencyInfo> queryCurrency(String selection) {

        List<CurrencyInfo> data = new ArrayList<>();
        // The descending _ID order returns rows with the highest id first.
        Cursor cursor = mDb.query(CURRENCYUNIT.TABLE,
                CURRENCYUNIT.PROJECT_ALL,
                selection,
                null, null, null, CURRENCYUNIT._ID + " desc");
        try {
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Indexes 0 to 5 follow the PROJECT_ALL order, so reordering that array would
                    // shift these reads.
                    long id = cursor.getLong(0);
                    String currencyName = cursor.getString(1);
                    String currencyAbbr = cursor.getString(2);
                    float exchangeRate = cursor.getFloat(3);
                    // Any stored value other than BOOKMARK reads as false; the same rule applies
                    // to POPULAR on the next line.
                    boolean flag = cursor.getInt(4) == CurrencyInfo.BOOKMARK;
                    boolean isPopular = cursor.getInt(5) == CurrencyInfo.POPULAR;
                    data.add(new CurrencyInfo(id, currencyAbbr, currencyName, exchangeRate, flag, isPopular));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An error partway through the scan is printed, and the rows read so far are still
            // returned.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the failing path.
            MiscUtils.tryClose(cursor);
        }
        return data;
    }

    /**
     * Create and upgrade hooks for converter.db, called by SQLiteOpenHelper when the database is
     * opened.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        Context mContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only creates the empty table; no currency rows are inserted here.
            db.execSQL(Tables.CURRENCYUNIT.QUERY_CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs only when the stored version is 1 or lower. It adds one BTC row with rate
            // 0.0017, not bookmarked and not popular, and leaves existing rows as they are.
            if (oldVersion < 2) {
                CurrencyKind currencyKind = CurrencyKind.BTC;
                CurrencyInfo currency = new CurrencyInfo(0, currencyKind.toString(), currencyKind.getName(), 0.0017F, false, false);
                ContentValues values = new ContentValues();
                values.put(CURRENCYUNIT.UNIT_NAME, currency.getCurrencyName());
                values.put(CURRENCYUNIT.UNIT_NAME_ABBREVIATION, currency.getCurrencyAbbr());
                values.put(CURRENCYUNIT.EXCHANGE_RATE, currency.getExchangeRate());
                values.put(CURRENCYUNIT.FAVOURITE, currency.getBookmarkInteger());
                values.put(CURRENCYUNIT.POPULAR, currency.isPopular() ? CurrencyInfo.POPULAR : CurrencyInfo.NO_POPULAR);
                db.insert(CURRENCYUNIT.TABLE, null, values);
            }

        }
    }


}
