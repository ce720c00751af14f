/*
 * Turns a Uri into a filesystem path. A content Uri is resolved by reading the DATA column of the
 * first row the resolver returns, and a file Uri by its path. Any other scheme, or a query with no
 * row, gives null.
 */
package com.zennoria.yzjapplication.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/** The file path behind a picked Uri: a content Uri through the MediaStore DATA column, a file Uri by its path. */
public class FilePathResolver {

    public static String resolvePath(Context context, Uri uri) throws URISyntaxException {
        // The scheme comparison ignores case, so "CONTENT" matches too.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no DATA column; the finally still closes the cursor.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Also reached when the query returns a null or empty cursor.
        return null;
    }
}
