/*
 * Stores an Int in Compose snapshot records so that each snapshot sees its own value. IntRecord
 * copies values between records, and IntState links the records from firstRecord.
 */
package runtime

import androidx.compose.runtime.snapshots.StateObject
import androidx.compose.runtime.snapshots.StateRecord
import androidx.compose.runtime.snapshots.writable

/** One snapshot's value of an IntState. */
class IntRecord(var value: Int) : StateRecord() {
	override fun assign(value: StateRecord) {
		this.value = (value as IntRecord).value
	}

	override fun create(): StateRecord = IntRecord(value)
}

/** An Int held in snapshot records: each snapshot reads and writes its own record. */
class IntState(value: Int) : StateObject {
	var firstRecord = IntRecord(value)
		private set

	override val firstStateRecord: StateRecord
		get() = firstRecord

	override fun prependStateRecord(value: StateRecord) {
		firstRecord = value as IntRecord
	}

	fun update(value: Int) {
		// writable picks or creates the record for the current snapshot before writing, so the
		// write stays inside that snapshot.
		firstRecord.writable(this) { this.value = value }
	}
}
