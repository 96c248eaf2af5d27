// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseReference, written
// from its caller EditActivity: child paths; setValue stores the value at the path and completes
// with no error.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public void setValue(Object value, CompletionListener listener) {
        database.values.put(path, value);
        listener.onComplete(null, this);
    }

    public interface CompletionListener {

        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
