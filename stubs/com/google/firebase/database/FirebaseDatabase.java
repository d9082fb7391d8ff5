// Stand-in for the Firebase Realtime Database client, which is not served here: it reads the
// database from the JSON file that the system property "firebase.database" names
// (stubs/database.json, the sample database, by default).
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path, null);
    }
}
