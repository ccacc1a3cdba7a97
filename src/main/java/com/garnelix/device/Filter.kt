/*
 * A closed set of filter kinds, so a when over Filter needs only the ParametricEqualizer case.
 */
package com.garnelix.device

import com.annimon.stream.Optional

sealed class Filter {
    /**
     * Each value is an Optional so a filter may leave one unset; get() on an unset value throws.
     */
    class ParametricEqualizer(frequency: Float?, gain: Float?, q: Float?) : Filter() {
        val frequency: Optional<Float> = Optional.ofNullable(frequency)
        val gain: Optional<Float> = Optional.ofNullable(gain)
        val q: Optional<Float> = Optional.ofNullable(q)
    }
}
