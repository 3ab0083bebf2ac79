package functions

import android.database.Cursor

/**
 * A lambda chosen by a kind number. Kind 19, the only one used, is the step of the
 * sequence over a cursor: the cursor on the next row, or null past the last.
 */
class IndexedFunction(kind: Int, private val cursor: Cursor, private val row: Cursor) : () -> Cursor? {
    override fun invoke(): Cursor? = if (cursor.moveToNext()) row else null
}
