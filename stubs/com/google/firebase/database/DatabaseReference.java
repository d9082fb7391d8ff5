// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public class DatabaseReference {
    private final String path;
    private final String orderBy;

    DatabaseReference(String path, String orderBy) {
        this.path = path;
        this.orderBy = orderBy;
    }

    public DatabaseReference orderByChild(String key) {
        return new DatabaseReference(path, key);
    }

    /** Calls the listener once on the main looper, as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement node;
                // Reads the JSON file on each call, unlike the real client, which fetches the path
                // from Firebase; a missing or unparsable file calls onCancelled.
                try (Reader reader = new FileReader(System.getProperty("firebase.database", "stubs/database.json"))) {
                    node = JsonParser.parseReader(reader);
                } catch (IOException | JsonParseException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                    return;
                }
                for (String key : path.split("/")) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
                }
                listener.onDataChange(new DataSnapshot(null, node, orderBy));
            }
        });
    }
}
