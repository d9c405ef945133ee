/*
 * Category entry with Bengali and English names, icon key and colour.
 */
package com.example

data class BikroyCategoryItem(
    val id: Int,
    val nameBn: String,
    val nameEn: String,
    val iconType: String,
    val accentColor: Long
)
