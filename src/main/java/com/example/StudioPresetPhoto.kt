/*
 * Pairs a preset id with Bengali and English titles and a category id.
 */
package com.example

data class StudioPresetPhoto(
    val presetId: Int,
    val titleBn: String,
    val titleEn: String,
    val categoryId: Int,
)
