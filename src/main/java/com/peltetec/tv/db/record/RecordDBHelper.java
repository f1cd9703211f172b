/*
 * Opens record.db through CollectDBHelper, so history rows get the favourites' schema and unique
 * key.
 */
package com.peltetec.tv.db.record;

import android.content.Context;

import com.peltetec.tv.db.collect.CollectDBHelper;

/**
 * Watch history: the favourites' columns in table "record" (record.db), with recordTime.
 */
public class RecordDBHelper extends CollectDBHelper {

    public RecordDBHelper(Context context) {
        super(context, "record", "recordTime");
    }
}
