/*
 * Creates the special-day SQLite database from a bundled SQL script and looks up the special days
 * of a date. The constructor reads the whole asset into memory, because onCreate runs later, when
 * the database is first opened, and receives only the database. getSpecialDayDTO runs one query
 * for the solar day and month. For non-leap lunar dates it runs the same query against the date
 * that Lunar converts.
 */
package com.elvirix.lich2016.vannien.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvirix.lich2016.vannien.model.SpecialDayDTO;
import com.elvirix.lich2016.vannien.utils.Lunar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The special-day database. Its schema and data ship as the asset special_days.sql, which is run
 * when the database is first opened.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "special_days.db";
    public static final String SCRIPT = "special_days.sql";
    public final String script;

    public DataBaseHelper(Context context) throws IOException {
        super(context, DB_NAME, null, 1);
        InputStream in = context.getAssets().open(SCRIPT);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            script = out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The script is split where a semicolon is followed by optional whitespace and a newline.
        // A semicolon with more text after it on the same line does not split, and a last
        // statement with no trailing newline is kept whole. Blank pieces are skipped, since
        // execSQL runs one statement per call.
        for (String statement : script.split(";\\s*\n")) {
            if (!statement.trim().isEmpty()) {
                db.execSQL(statement);
            }
        }
    }

    /**
     * The helper calls this only when the version passed to super exceeds the stored one, which
     * does not happen at version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The solar special day of the date and the lunar special day of its lunar date (leap months
     * have none), merged into one record; fields stay zero or null where there is none.
     */
    public SpecialDayDTO getSpecialDayDTO(int day, int month, int year) {
        SpecialDayDTO dto = new SpecialDayDTO();
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT title, day, month, date, logo FROM special_day"
                + " WHERE lunar = ? AND day = ? AND month = ? LIMIT 1";
        // The lunar column selects the kind of row: "0" for solar rows, "1" for lunar rows. LIMIT
        // 1 means a date with several matching rows yields just one.
        Cursor cursor = db.rawQuery(query, new String[]{"0", String.valueOf(day), String.valueOf(month)});
        if (cursor.moveToFirst()) {
            dto.titleSolar = cursor.getString(0);
            dto.day = cursor.getInt(1);
            dto.month = cursor.getInt(2);
            dto.date = cursor.getString(3);
            dto.logoSolar = cursor.getString(4);
        }
        cursor.close();
        // 7.0 is the time-zone offset in hours that Lunar expects. The result is {lunarDay,
        // lunarMonth, lunarYear, leap}.
        int[] lunar = Lunar.convertSolar2Lunar(day, month, year, 7.0);
        // Dates in a leap month skip the lunar lookup. For example, day 15 of leap month 4 does
        // not get the special day of ordinary month 4, day 15.
        if (lunar[3] == 0) {
            cursor = db.rawQuery(query, new String[]{"1", String.valueOf(lunar[0]), String.valueOf(lunar[1])});
            if (cursor.moveToFirst()) {
                dto.titleLunar = cursor.getString(0);
                dto.dayLunar = cursor.getInt(1);
                dto.monthLunar = cursor.getInt(2);
                // The date column is read only for the solar record.
                dto.logoLunar = cursor.getString(4);
            }
            cursor.close();
        }
        return dto;
    }
}
