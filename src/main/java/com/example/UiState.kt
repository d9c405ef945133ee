/*
 * Sealed three-state result: Loading, Success carrying data, or Error with a message and optional
 * cause.
 */
package com.example

sealed interface UiState<out T> {
    data object Loading : UiState<Nothing>
    data class Success<out T>(val data: T) : UiState<T>
    data class Error(val message: String, val throwable: Throwable? = null) : UiState<Nothing>
}
