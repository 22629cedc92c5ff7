// Stand-in for the Firestore signed-in user (firebase-firestore is not served here).
package com.google.firebase.firestore.auth;

/**
 * Empty here, so users are equal only as the same instance, unlike Firestore's User, which holds a
 * uid.
 */
public class User {
}
