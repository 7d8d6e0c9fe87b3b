/*
 * Every FileStore in the process shares one lock and one set of in-use absolute paths.
 */
package datastore

import java.io.File

/** A data store kept in the file that fileProducer gives; one store a file. */
class FileStore(val fileProducer: () -> File) {
	companion object {
		/** Guards activeFiles: the absolute paths of the files that stores use. */
		val LOCK = Any()
		val activeFiles = HashSet<String>()
	}
}
