/*
 * A device that can also run a molding cycle on both of its sides.
 */
package com.garnelix.device

import io.reactivex.Completable

interface MoldingDevice : Device {
    /**
     * Completes when both sides have finished; disposing it stops the molding.
     */
    fun performMolding(): Completable
}
