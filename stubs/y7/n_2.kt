// Stand-in for the image loader's fetch result (Coil's SourceResult), under the name the app's code uses.
package y7

import java.io.File

/** The fetched bytes, kept in the loader's disk cache. */
class n_2(@JvmField val file: File)
