// Stand-in for the remote database's error (see FirebaseDatabase); the in-memory tree raises none.
package com.google.firebase.database;

public class DatabaseError {
}
