/*
 * Defines named colour constants as fully opaque 0xAARRGGBB values, grouped into emerald, amber,
 * light surface and slate tones.
 */
package com.example.ui.theme

import androidx.compose.ui.graphics.Color

val Emerald80 = Color(0xFF6EE7B7)
val Emerald40 = Color(0xFF008866)

val Amber80 = Color(0xFFFDE68A)
val Amber40 = Color(0xFFD97706)

val WarmSurfaceBackground = Color(0xFFF3F6F5)
val PureCardSurface = Color(0xFFFFFFFF)

val SlateBackground = Color(0xFF0F172A)
val SlateSurface = Color(0xFF1E293B)
val SlateCard = Color(0xFF334155)
