/*
 * Saves a Serializable object under a key. It serializes the object to bytes, Base64-encodes them
 * without line breaks and stores the text in the private preferences file chsys_objects. Reading
 * reverses these steps and returns null when the key has no entry.
 */
package com.rendavia.hn.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps a Serializable object in SharedPreferences, as Base64 text of its serialized form.
 */
public class CHSharedPreferencess {
    private static final String NAME = "chsys_objects";

    public static void saveSharedPreferencesByObject(Context context, String key, Serializable object) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        // commit writes synchronously, so the value is stored before this method returns.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
    }

    /** The stored object, or null when none is stored under the key. */
    public static Object getSharedPreferencesByObject(Context context, String key) throws Exception {
        String text = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        // Decodes with the same NO_WRAP flag used when saving; a class that is absent or
        // incompatible since saving makes readObject throw, and the exception reaches the caller.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
