// Stand-in for Firebase Realtime Database's com.google.firebase.database.DatabaseError, written from
// its caller EditActivity (the CompletionListener's parameter type). The in-memory database never
// fails, so none is ever made.
package com.google.firebase.database;

public final class DatabaseError {

    private DatabaseError() {
    }
}
