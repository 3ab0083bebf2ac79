// Stand-in for the image loader's fetch result (Coil's SourceResult).
package coil.fetch

import java.io.File

/** The fetched bytes, kept in the loader's disk cache. */
class SourceResult(val file: File)
