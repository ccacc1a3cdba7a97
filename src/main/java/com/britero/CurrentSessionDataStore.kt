/*
 * A process-wide object holding one in-memory flag, which starts false in each new process.
 */
package com.britero

object CurrentSessionDataStore {

    var isTestMolding: Boolean = false
}
