// Stand-in for the Play services precondition check.
package com.google.android.gms.internal.measurement

object d1_2 {
  fun l(expression: Boolean) = require(expression)
}
