// Stand-in for the Firestore document model (firebase-firestore is not served here).
package com.google.firebase.firestore.model;

/**
 * Empty here, where the library's MutableDocument holds a document key, a version and field
 * values.
 */
public class MutableDocument {
}
