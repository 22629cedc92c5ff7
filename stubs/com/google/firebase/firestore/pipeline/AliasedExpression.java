// Stand-in for a Firestore pipeline aliased expression (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline;

public class AliasedExpression {
}
