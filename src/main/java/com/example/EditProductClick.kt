/*
 * Click handler that marks a product for editing, then switches the shared screen state to the ad
 * posting screen.
 */
package com.example

import androidx.compose.runtime.MutableState

class EditProductClick(
    private val product: MarketProduct,
    private val productToEdit: MutableState<MarketProduct?>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        productToEdit.value = product
        currentScreen.value = AppScreen.POST_AD
    }
}
