/*
 * Compares two strings alphabetically while ignoring letter case, returning negative, zero or
 * positive.
 */
package app.image

public object CaseInsensitiveComparator : (String, String) -> Int {
    override fun invoke(
        o1: String,
        o2: String,
    ): Int = o1.compareTo(o2, ignoreCase = true)
}
