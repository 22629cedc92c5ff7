// Stand-in for two Firestore pipeline evaluation functions that combine two values (firebase-firestore is not served here).
package com.google.firebase.firestore.pipeline.evaluation

import f1.X_2

// Each returns the call it stands for, as [name, left, right].
fun r(left: X_2, right: X_2): Any? = listOf("r", left, right)

fun z(left: X_2, right: X_2): Any? = listOf("z", left, right)
