package com.example.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Light color scheme used regardless of system dark/light settings
private val CleanifyModernColorScheme = lightColorScheme(
    primary = Color(0xFF1565FF),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFDBEAFE),
    onPrimaryContainer = Color(0xFF0F172A),
    secondary = Color(0xFF2563EB),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEFF6FF),
    onSecondaryContainer = Color(0xFF1E3A8A),
    tertiary = Color(0xFF0EA5E9),
    onTertiary = Color.White,
    background = Color(0xFFF4F7FE),
    onBackground = Color(0xFF0F172A),
    surface = Color.White,
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF1E293B),
    outline = Color(0xFF94A3B8)
)

/**
 * Every screen gets the same light palette and the shared Typography from Type.kt, whatever the
 * caller passes.
 */
@Composable
fun RecyclRangpurTheme(
    darkTheme: Boolean = false,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // darkTheme and dynamicColor are ignored; the light scheme is always applied
    // Components pick colours by role; roles not set in lightColorScheme keep Material 3 light
    // defaults.
    MaterialTheme(
        colorScheme = CleanifyModernColorScheme,
        typography = Typography,
        content = content
    )
}
