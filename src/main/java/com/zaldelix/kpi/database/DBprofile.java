/*
 * Stores survey records for a car in a local SQLite database. One table holds the person's details
 * and the photo file names, and the other holds the photos themselves as JPEG blobs under the same
 * car_id. Profiles are inserted from a Bundle. Images are inserted or updated from a JSONObject
 * whose file names are loaded from the photo folder and recompressed. Reads return either the
 * newest image row or the newest profile joined to its images, as Bundles. Each public data method
 * opens the writable database and closes it before returning, so no connection is kept between
 * calls.
 */
package com.zaldelix.kpi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.zaldelix.kpi.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DBprofile extends SQLiteOpenHelper
{
    private static final String TAG = "DBprofile";
    
    private static final String TABLE_PSURVEY_PROFILE = "PsurveyProfile";
    private static final String TABLE_PSURVEY_IMAGE = "PsurveyImage";
    
    private Context context;

    public DBprofile(Context context)
    {
        // Sets the database file name and schema version 1; any version change runs onUpgrade,
        // which wipes both tables.
        super(context, "DiabetesHealth.db", null, 1);
        this.context = context;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created. The profile
     * table's column order fixes the cursor indexes read in getPsurveyProfile (title_name at 3,
     * is_car_damage at 21). The image table's order fixes indexes 2 to 11 in getImagePsurvey.
     * Inserting a column anywhere but the end shifts those reads.
     */
    public void onCreate(SQLiteDatabase db)
    {

        // No auto-increments, so a larger No means a later insert; SQLite fills Date with the UTC
        // insert time because no insert here supplies it.
        String CREATE_PSURVEY_PROFILE_TABLE = "CREATE TABLE " + TABLE_PSURVEY_PROFILE + "(" + "No INTEGER PRIMARY KEY AUTOINCREMENT , " + "Date DATETIME DEFAULT CURRENT_TIMESTAMP, " + "car_id TEXT(20), "
                + "title_name INTEGER, " + "province INTEGER, " + "first_name TEXT(50), " + "last_name TEXT(50), " + "phone_number TEXT(15), " + "email TEXT(50), "
                + "ref_id TEXT(20), " + "num_claim_doc INTEGER, " + "image_p01_name TEXT, " + "image_p02_name TEXT, "
                + "image_p03_name TEXT, " + "image_p04_name TEXT, " + "image_c01_name TEXT, " + "image_c02_name TEXT, "
                + "image_c03_name TEXT, " + "image_c04_name TEXT, " + "image_c05_name TEXT, " + "image_c06_name TEXT, "
                + "is_car_damage INTEGER" + ");";

        // car_id is not unique: every insert adds a row, and readers pick the row with the highest
        // No for a car.
        String CREATE_PSURVEY_IMAGE_TABLE = "CREATE TABLE " + TABLE_PSURVEY_IMAGE + "(" + "No INTEGER PRIMARY KEY AUTOINCREMENT, " + "car_id TEXT(20), "
                + "image_p01 BLOB, " + "image_p02 BLOB, " + "image_p03 BLOB, " + "image_p04 BLOB, " + "image_c01 BLOB, "
                + "image_c02 BLOB, " + "image_c03 BLOB, " + "image_c04 BLOB, " + "image_c05 BLOB, " + "image_c06 BLOB" + ");";
       
        db.execSQL(CREATE_PSURVEY_PROFILE_TABLE);
        db.execSQL(CREATE_PSURVEY_IMAGE_TABLE);
        Log.d("CREATE TABLE", "Create Table Successfully.");
    }

    /**
     * Drops both tables and recreates them empty, so every stored profile and photo is lost on a
     * version change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.i(TAG, "onUpgrade");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PSURVEY_PROFILE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PSURVEY_IMAGE);
        onCreate(db);
    }
    
    /**
     * Adds a new profile row even if the car_id already exists. Bundle keys differ from column
     * names, for example titlename becomes title_name and image_claim01 becomes image_c01_name. A
     * missing string key stores NULL and a missing int key stores 0, the Bundle getters' defaults.
     */
    public void insertPsurveyProfile(Bundle res)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        Log.d(TAG, "insert psurvey profile id:" + res.getString("car_id"));
        values.put("car_id", res.getString("car_id"));
        values.put("title_name", res.getInt("titlename"));
        values.put("province", res.getInt("province_position"));
        values.put("first_name", res.getString("firstname"));
        values.put("last_name", res.getString("lastname"));
        values.put("phone_number", res.getString("phone_number"));
        values.put("email", res.getString("email"));
        values.put("ref_id", res.getString("ref_id"));
        values.put("num_claim_doc", res.getInt("num_claim_doc"));
        values.put("image_p01_name", res.getString("image_p01"));
        values.put("image_p02_name", res.getString("image_p02"));
        values.put("image_p03_name", res.getString("image_p03"));
        values.put("image_p04_name", res.getString("image_p04"));
        values.put("image_c01_name", res.getString("image_claim01"));
        values.put("image_c02_name", res.getString("image_claim02"));
        values.put("image_c03_name", res.getString("image_claim03"));
        values.put("image_c04_name", res.getString("image_claim04"));
        values.put("image_c05_name", res.getString("image_claim05"));
        values.put("image_c06_name", res.getString("image_claim06"));
        // This value is read as a string into an INTEGER column; SQLite's integer affinity turns
        // numeric text such as "1" into 1, which getPsurveyProfile later reads with getInt.
        values.put("is_car_damage", res.getString("is_car_damage"));
        db.insert(TABLE_PSURVEY_PROFILE, null, values);
        db.close();
    }
    
    /**
     * Rewrites the photo blobs of the car's newest image row. The keys numbercar and image1 to
     * image4 must be present; if one is missing, getString throws and the catch skips the update.
     * Each claim key has three cases. Absent or JSON null sets the column to an empty string. An
     * empty string leaves the stored column unchanged. A file name replaces the column with that
     * file's JPEG bytes.
     */
    public void updatePsurveyProfileImage(JSONObject data)
    {      
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try
        {
            // The row is matched by this same car_id, so writing it leaves the value unchanged.
            values.put("car_id", data.getString("numbercar"));
            values.put("image_p01", convertToImageByte(data.getString("image1")));
            values.put("image_p02", convertToImageByte(data.getString("image2")));
            values.put("image_p03", convertToImageByte(data.getString("image3")));
            values.put("image_p04", convertToImageByte(data.getString("image4")));
            
            if(!data.isNull("image_claim1"))
            {
                // An empty name puts no value, so the update keeps whatever blob this column
                // already held.
                if(!data.getString("image_claim1").equals(""))
                {
                    values.put("image_c01", convertToImageByte(data.getString("image_claim1")));
                }
            }
            else
            {
                values.put("image_c01", "");
            }
            
            if(!data.isNull("image_claim2"))
            {
                if(!data.getString("image_claim2").equals(""))
                {
                    values.put("image_c02", convertToImageByte(data.getString("image_claim2")));
                }
            }
            else
            {
                values.put("image_c02", "");
            }
            
            if(!data.isNull("image_claim3"))
            {
                if(!data.getString("image_claim3").equals(""))
                {
                    values.put("image_c03", convertToImageByte(data.getString("image_claim3")));
                }
            }
            else
            {
                values.put("image_c03", "");
            }
            
            if(!data.isNull("image_claim4"))
            {
                if(!data.getString("image_claim4").equals(""))
                {
                    values.put("image_c04", convertToImageByte(data.getString("image_claim4")));
                }
            }
            else
            {
                values.put("image_c04", "");
            }
            
            if(!data.isNull("image_claim5"))
            {
                if(!data.getString("image_claim5").equals(""))
                {
                    values.put("image_c05", convertToImageByte(data.getString("image_claim5")));
                }
            }
            else
            {
                values.put("image_c05", "");
            }
            
            if(!data.isNull("image_claim6"))
            {
                if(!data.getString("image_claim6").equals(""))
                {
                    values.put("image_c06", convertToImageByte(data.getString("image_claim6")));
                }
            }
            else
            {
                values.put("image_c06", "");
            }
            
            // Only the car's own newest row is updated, the one getImagePsurvey reads.
            int row = db.update(TABLE_PSURVEY_IMAGE, values, "No = (SELECT No FROM " + TABLE_PSURVEY_IMAGE + " WHERE car_id LIKE ? ORDER BY No DESC LIMIT 1)", new String[]
            { data.getString("numbercar") });
            // row is 0 when the car has no image row, because the subquery then yields NULL and no
            // row matches.
            Log.d(TAG, "update all " + row + " record complete");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        // This runs both after a successful update and after a caught JSONException, so the
        // connection is closed on either path.
        db.close();
    }
    
    /**
     * Adds a new image row for a car from the same JSON keys updatePsurveyProfileImage takes.
     * Unlike the update, a claim key that is absent, null or empty always gets an empty string, so
     * all six claim columns are written. Later reads by car_id treat this row as the newest.
     */
    public void insertPsurveyProfileImage(JSONObject data)
    {      
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        try
        {
            values.put("car_id", data.getString("numbercar"));

            values.put("image_p01", convertToImageByte(data.getString("image1")));
            values.put("image_p02", convertToImageByte(data.getString("image2")));
            values.put("image_p03", convertToImageByte(data.getString("image3")));
            values.put("image_p04", convertToImageByte(data.getString("image4")));
            
            // && short-circuits, so getString is called only when the key holds a non-null value
            // and cannot throw for an absent key.
            if(!data.isNull("image_claim1") && !data.getString("image_claim1").equals(""))
            {
                values.put("image_c01", convertToImageByte(data.getString("image_claim1")));
            }
            else
            {
                values.put("image_c01", "");
            }
            
            if(!data.isNull("image_claim2") && !data.getString("image_claim2").equals(""))
            {
                values.put("image_c02", convertToImageByte(data.getString("image_claim2")));
            }
            else
            {
                values.put("image_c02", "");
            }
            
            if(!data.isNull("image_claim3") && !data.getString("image_claim3").equals(""))
            {
                values.put("image_c03", convertToImageByte(data.getString("image_claim3")));
            }
            else
            {
                values.put("image_c03", "");
            }
            
            if(!data.isNull("image_claim4") && !data.getString("image_claim4").equals(""))
            {
                values.put("image_c04", convertToImageByte(data.getString("image_claim4")));
            }
            else
            {
                values.put("image_c04", "");
            }
            
            if(!data.isNull("image_claim5") && !data.getString("image_claim5").equals(""))
            {
                values.put("image_c05", convertToImageByte(data.getString("image_claim5")));
            }
            else
            {
                values.put("image_c05", "");
            }
            
            if(!data.isNull("image_claim6") && !data.getString("image_claim6").equals(""))
            {
                values.put("image_c06", convertToImageByte(data.getString("image_claim6")));
            }
            else
            {
                values.put("image_c06", "");
            }
        }
        catch(JSONException e)
        {
            // No row is inserted, since a row missing these columns would be read as the car's
            // newest data.
            e.printStackTrace();
            db.close();
            return;
        }
        // Returns the new row's No, or -1 if SQLite rejects the insert.
        long row = db.insert(TABLE_PSURVEY_IMAGE, null, values);
        Log.d(TAG, "insert psurvey image:" + row);
        db.close();
    }
    
    /**
     * Loads a photo by file name from the photo folder under Utils.KPI_MAIN_PATH and decodes it to
     * a Bitmap. It then re-encodes the bitmap as JPEG at quality 90, so the stored bytes are a
     * fresh encoding and not the file's own bytes. The file must exist and hold a decodable image.
     */
    private byte[] convertToImageByte(String fileName)
    {
        File mediaStorageDir = new File(Utils.KPI_MAIN_PATH + "/photo");
        File f = new File(mediaStorageDir, fileName);
        // Decodes the image at full size with no sampling, so the whole bitmap is held in memory
        // while it is compressed.
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }
    
    /**
     * Returns the ten photo blobs of the car's newest image row under the keys image_p01 to
     * image_c06.
     */
    public Bundle getImagePsurvey(String car_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Bundle res = new Bundle();

        // LIKE makes the match case-insensitive for ASCII letters and treats % and _ in car_id as
        // wildcards. ORDER BY No DESC LIMIT 1 keeps only the latest insert.
        String select = "SELECT * FROM " + TABLE_PSURVEY_IMAGE + " WHERE (car_id LIKE ?) ORDER BY No DESC LIMIT 1";
        Cursor cursor = db.rawQuery(select, new String[]
        { String.valueOf(car_id) });
        // With no stored row for the car the bundle stays empty.
        if (cursor.moveToFirst())
        {
            // Index 0 is No and index 1 is car_id, so the blobs start at 2 in table column order.
            res.putByteArray("image_p01", cursor.getBlob(2));
            res.putByteArray("image_p02", cursor.getBlob(3));
            res.putByteArray("image_p03", cursor.getBlob(4));
            res.putByteArray("image_p04", cursor.getBlob(5));
            res.putByteArray("image_c01", cursor.getBlob(6));
            res.putByteArray("image_c02", cursor.getBlob(7));
            res.putByteArray("image_c03", cursor.getBlob(8));
            res.putByteArray("image_c04", cursor.getBlob(9));
            res.putByteArray("image_c05", cursor.getBlob(10));
            res.putByteArray("image_c06", cursor.getBlob(11));
        }
        cursor.close();
        db.close();
        return res;
    }
    
    /**
     * Returns the car's newest profile with result set to 1, or an empty Bundle if nothing
     * matches. The INNER JOIN drops any profile whose car_id has no row in the image table, so
     * such a profile is not returned. Only profile fields are copied; ref_id and every joined
     * image column are left out.
     */
    public Bundle getPsurveyProfile(String car_id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Bundle res = new Bundle();

        // A car with several image rows gives one joined row per image row; ordering by a.No and
        // LIMIT 1 keeps a single row from the newest profile.
        String select = "SELECT * FROM " + TABLE_PSURVEY_PROFILE + " a INNER JOIN " + TABLE_PSURVEY_IMAGE + " b ON a.car_id = b.car_id WHERE (a.car_id LIKE ?"
                + ") ORDER BY a.No DESC LIMIT 1";
        Log.d(TAG, "select text:" + select);
        Cursor cursor = db.rawQuery(select, new String[]
        { String.valueOf(car_id) });
        if (cursor != null)
        {
            // With no match, moveToFirst leaves the cursor after the last row, so the loop body
            // never runs and result is not set.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                // The loop runs at most once because of LIMIT 1. The indexes refer to profile
                // columns, which come first because SELECT * lists table a before table b: 0 No, 1
                // Date, 2 car_id, 3 title_name and so on to 21 is_car_damage.
                res.putInt("result", 1);
                res.putInt("titlename", cursor.getInt(3));
                res.putInt("province", cursor.getInt(4));
                res.putString("firstname", cursor.getString(5));
                res.putString("lastname", cursor.getString(6));
                res.putString("phone_number", cursor.getString(7));
                res.putString("email", cursor.getString(8));
                res.putInt("num_claim_doc", cursor.getInt(10));
                res.putString("image_p01_name", cursor.getString(11));
                res.putString("image_p02_name", cursor.getString(12));
                res.putString("image_p03_name", cursor.getString(13));
                res.putString("image_p04_name", cursor.getString(14));
                res.putString("image_c01_name", cursor.getString(15));
                res.putString("image_c02_name", cursor.getString(16));
                res.putString("image_c03_name", cursor.getString(17));
                res.putString("image_c04_name", cursor.getString(18));
                res.putString("image_c05_name", cursor.getString(19));
                res.putString("image_c06_name", cursor.getString(20));
                res.putInt("is_car_damage", cursor.getInt(21));
                cursor.moveToNext();
            }
            cursor.close();

        }
        else
        {
            res.putInt("result", 0);
        }
        db.close();
        return res;
    }
}
