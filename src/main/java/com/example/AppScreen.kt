/*
 * Lists the four top-level screens the app can show.
 */
package com.example

enum class AppScreen {
    HOME, POST_AD, PROFILE_DASHBOARD, PRODUCT_DETAIL
}
