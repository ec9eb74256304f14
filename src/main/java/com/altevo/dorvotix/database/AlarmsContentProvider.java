/*
 * Serves the alarms table of alarms.db through a content provider. Each incoming URI is matched to
 * either the whole table or a single row addressed by a numeric id, and each operation turns that
 * match into a table-wide or id-restricted SQL call. The dbHelper built in onCreate supplies the
 * database for every operation. Each change notifies observers of the affected URI, and query
 * attaches its URI to the cursor it returns so that cursor can be told to refresh.
 */
package com.altevo.dorvotix.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.alarm.AlarmContract;
import alarm.storage.AlarmProjection;
import text.TextFormatter;

public class AlarmsContentProvider extends ContentProvider {

    public AlarmProjection dbHelper;
    /**
     * Code 1 matches the table path "alarms" and code 2 matches "alarms/<number>". Any other path
     * matches NO_MATCH, and every operation rejects that with an exception.
     */
    public static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.altevo.dorvotix.contentprovider", "alarms", 1);
        uriMatcher.addURI("com.altevo.dorvotix.contentprovider", "alarms/#", 2);
    }

    @Override
    public boolean onCreate() {
        // Every operation below reads dbHelper without a null check, so it depends on this
        // assignment. Returning true reports that setup succeeded.
        dbHelper = new AlarmProjection(getContext(), "alarms.db", null, 15);
        return true;
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.delete("alarms", where, selectionArgs);
                break;

            case 2:
                // Segment 0 is "alarms" and segment 1 is the id; the "#" pattern has already
                // ensured it is numeric.
                String id = uri.getPathSegments().get(1);
                // With no caller condition only the row with this id is deleted. Otherwise the id
                // test is combined with the caller's condition, whose text is wrapped in
                // parentheses after " AND (".
                if (TextUtils.isEmpty(where))
                    where = AlarmContract.idColumn[0] + "=" + id;
                else
                    where = TextFormatter.join(new StringBuilder().append(AlarmContract.idColumn[0]).append("=").append(id).append(" AND ("), where, ")");
                count = db.delete("alarms", where, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        // getContext can be null here, so the notification is skipped in that case rather than
        // throwing.
        if (getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public Uri insert(Uri url, ContentValues values) {
        long rowID;
        Uri rowURI;

        // Inserts are accepted only on the table URI; an id URI such as "alarms/5" is rejected.
        if (uriMatcher.match(url) != 1)
            throw new IllegalArgumentException("Table insert - invalid URI argument: " + url);

        if( values == null || !values.containsKey(AlarmContract.typeColumn[0]) )
        {
            throw new IllegalArgumentException("Table insert - invalid values: does not contain alarm type");
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        rowID = db.insert("alarms", null, values);
        // SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException here.
        if (rowID < 0)
            throw new SQLException("Failed to insert row into " + url);

        // The returned URI is built on AlarmContract.contentUri plus the new row id, not on the
        // URI the caller passed in.
        rowURI = ContentUris.withAppendedId(AlarmContract.contentUri, rowID);
        if (getContext() != null) getContext().getContentResolver().notifyChange(rowURI, null);
        return rowURI;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String where, String[] selectionArgs,
            String sortBy) {
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case 1:
                sqlBuilder.setTables("alarms");
                break;

            case 2:
                sqlBuilder.setTables("alarms");
                // For an id URI the id test is added to the builder's WHERE clause.
                // SQLiteQueryBuilder ANDs it with the caller's where, so both must hold.
                sqlBuilder.appendWhere(AlarmContract.idColumn[0] + "=");
                sqlBuilder.appendWhere(uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown query URL " + uri);
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = sqlBuilder.query(db, columns, where, selectionArgs, null, null, sortBy);

        // Registers the cursor against this URI so that the notifyChange calls in insert, update
        // and delete can reach it.
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case 2:
                // Only single-row updates are allowed. The caller's where and whereArgs are not
                // used, and the parsed id alone selects the row.
                long id = Long.parseLong(uri.getPathSegments().get(1));
                count = db.update("alarms", values, AlarmContract.idColumn[0] + "=" + id, null);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        if (getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Code 1 maps to a directory MIME type and code 2 to a single-item MIME type.
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/alarms";
            case 2:
                return "vnd.android.cursor.item/alarms";
            default:
                throw new IllegalArgumentException("Unknown URL");
        }
    }

} //AlarmsContentProvider
