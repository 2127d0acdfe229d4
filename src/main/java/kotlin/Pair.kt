/*
 * Holds two values as an immutable, serializable data class.
 */
package kotlin

import java.io.Serializable

public data class Pair<out A, out B>(
    public val first: A,
    public val second: B
) : Serializable {

    public override fun toString(): String = "($first, $second)"
}
