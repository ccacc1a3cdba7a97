package com.britero.ui.setup

import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Timed
import java.util.concurrent.TimeUnit

// Counts consecutive clicks; a gap of more than 750 ms starts the count over.
internal object ClickCountAccumulator : BiFunction<Int, Timed<Int>, Int> {
    override fun apply(accumulator: Int, value: Timed<Int>): Int {
        // From 3, a 500 ms gap gives 4 and an 800 ms gap gives 1. A gap of exactly 750 ms still
        // counts on.
        return if (value.time(TimeUnit.MILLISECONDS) > 750) 1 else accumulator + 1
    }
}
