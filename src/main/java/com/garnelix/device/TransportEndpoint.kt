package com.garnelix.device

import java.util.UUID

/**
 * A GATT characteristic within its service.
 */
data class TransportEndpoint(val service: UUID, val characteristic: UUID)
