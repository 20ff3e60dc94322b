/*
 * Names the currency table and its columns, and builds the create and drop statements from those
 * names so the schema and Dbhelper's queries share one set of strings.
 */
package com.cyvotro.currencyconverter.database;

import android.provider.BaseColumns;

public class Tables {

    public static final class CURRENCYUNIT implements BaseColumns {
        public static final String TABLE = "CurrencyTbl";

        public static final String UNIT_NAME = "_unit_name";
        public static final String UNIT_NAME_ABBREVIATION = "_unit_name_abbreviation";
        public static final String EXCHANGE_RATE = "_a";

        public static final String FAVOURITE = "_bookmark";
        public static final String POPULAR = "_popular";

        /**
         * The column order here fixes the cursor indexes that Dbhelper.queryCurrency reads, from
         * _ID at 0 to POPULAR at 5.
         */
        public static final String[] PROJECT_ALL = {
                _ID,
                UNIT_NAME,
                UNIT_NAME_ABBREVIATION,
                EXCHANGE_RATE,
                FAVOURITE,
                POPULAR
        };

        /**
         * _ID comes from BaseColumns and is made the autoincrement primary key.
         */
        public static final String QUERY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " "
                + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UNIT_NAME + " TEXT, "
                + UNIT_NAME_ABBREVIATION + " TEXT, "
                + EXCHANGE_RATE + " REAL, "
                + FAVOURITE + " INTEGER, "
                + POPULAR + " INTEGER "
                + ")";

        public static final String QUERY_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;

    }
}
