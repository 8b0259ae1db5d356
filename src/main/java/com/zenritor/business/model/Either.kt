package com.zenritor.business.model

/**
 * The result of a request: its data, or the error when it failed.
 */
data class Either<T>(val data: T?, val error: Throwable? = null)
