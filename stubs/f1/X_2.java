// Stand-in for a value type of the Firestore pipeline evaluation (firebase-firestore is not served here).
package f1;

public class X_2 {
}
