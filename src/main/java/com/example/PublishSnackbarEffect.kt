/*
 * Shows a publish success snackbar in the current language; showSnackbar suspends until the
 * snackbar is dismissed, so this must run inside a coroutine.
 */
package com.example

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

class PublishSnackbarEffect(
    private val snackbarHostState: SnackbarHostState,
    private val isBangla: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        snackbarHostState.showSnackbar(
            if (isBangla.value) "✓ বিজ্ঞাপন সফলভাবে প্রকাশিত হয়েছে!"
            else "✓ Ad published successfully!"
        )
    }
}
