/*
 * Click handler that records which product to show in detail, then switches the shared screen
 * state to the product detail screen.
 */
package com.example

import androidx.compose.runtime.MutableState

class ProductDetailClick(
    private val product: MarketProduct,
    private val selectedProductForDetail: MutableState<MarketProduct?>,
    private val currentScreen: MutableState<AppScreen>,
) : () -> Unit {
    override fun invoke() {
        selectedProductForDetail.value = product
        currentScreen.value = AppScreen.PRODUCT_DETAIL
    }
}
