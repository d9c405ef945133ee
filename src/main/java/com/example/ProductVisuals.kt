package com.example

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Chair
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.DirectionsBike
import androidx.compose.material.icons.filled.FaceRetouchingNatural
import androidx.compose.material.icons.filled.LaptopMac
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Provides the category vector icon and the gradient colors of the studio artwork backdrop for a preset.
 */
fun presetVisualConfig(presetId: Int): Pair<ImageVector, List<Color>> {
    // Ids 1 to 12 each have their own case, and any other value, including 0 and negatives, falls
    // to the else branch. Ids 3 and 7 share the bike icon, and ids 4 and 8 share the TV icon;
    // their gradients differ. The result is a Pair so that callers can destructure the icon and
    // colors in one step.
    return when (presetId) {
        1 -> Icons.Default.Smartphone to listOf(Color(0xFFE0F2FE), Color(0xFFBAE6FD))
        2 -> Icons.Default.LaptopMac to listOf(Color(0xFFE0E7FF), Color(0xFFC7D2FE))
        3 -> Icons.Default.DirectionsBike to listOf(Color(0xFFFEF3C7), Color(0xFFFDE68A))
        4 -> Icons.Default.Tv to listOf(Color(0xFFCCFBF1), Color(0xFF99F6E4))
        5 -> Icons.Default.Chair to listOf(Color(0xFFF3E8FF), Color(0xFFE9D5FF))
        6 -> Icons.Default.CameraAlt to listOf(Color(0xFFE0F2FE), Color(0xFF93C5FD))
        7 -> Icons.Default.DirectionsBike to listOf(Color(0xFFDCFCE7), Color(0xFFBBF7D0))
        8 -> Icons.Default.Tv to listOf(Color(0xFFFEF9C3), Color(0xFFFDE047))
        9 -> Icons.Default.Pets to listOf(Color(0xFFDCFCE7), Color(0xFF86EFAC))
        10 -> Icons.Default.Checkroom to listOf(Color(0xFFFCE7F3), Color(0xFFFBCFE8))
        11 -> Icons.Default.FaceRetouchingNatural to listOf(Color(0xFFFFE4E6), Color(0xFFFECDD3))
        12 -> Icons.Default.Restaurant to listOf(Color(0xFFFFEDD5), Color(0xFFFED7AA))
        else -> Icons.Default.Category to listOf(Color(0xFFF1F5F9), Color(0xFFE2E8F0))
    }
}

/**
 * The tint for the icon, keyed by the same ids as presetVisualConfig, with darker shades of each
 * backdrop hue. Ids 1 and 6 share one blue, and ids 7 and 9 share one green. Unknown ids get the
 * slate else color, which matches the fallback gray gradient.
 */
fun presetAccentIconColor(presetId: Int): Color {
    return when (presetId) {
        1 -> Color(0xFF0284C7)
        2 -> Color(0xFF4F46E5)
        3 -> Color(0xFFD97706)
        4 -> Color(0xFF0D9488)
        5 -> Color(0xFF7E22CE)
        6 -> Color(0xFF0284C7)
        7 -> Color(0xFF15803D)
        8 -> Color(0xFFA16207)
        9 -> Color(0xFF15803D)
        10 -> Color(0xFFBE185D)
        11 -> Color(0xFFE11D48)
        12 -> Color(0xFFEA580C)
        else -> Color(0xFF334155)
    }
}

@Composable
fun StudioProductArtwork(
    presetId: Int,
    modifier: Modifier = Modifier
) {
    // Destructures the Pair: the first value is the icon and the second is the list of gradient
    // colors.
    val (iconVec, bgGradient) = presetVisualConfig(presetId)
    val iconColor = presetAccentIconColor(presetId)
    
    // The gradient fills whatever size the caller's modifier gives. By default linearGradient runs
    // diagonally from the top-left to the bottom-right of the drawn area.
    Box(
        modifier = modifier.background(Brush.linearGradient(colors = bgGradient)),
        contentAlignment = Alignment.Center
    ) {
        // A 56dp white disc at 78% opacity lets the gradient tint show faintly through it. The
        // 32dp icon inside leaves a 12dp margin on each side. The icon is decorative, so its
        // content description is null.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.78f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = iconVec,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = iconColor
            )
        }
    }
}

/**
 * Renders product cover Bitmap or falls back to custom studio artwork backdrop.
 */
@Composable
fun ProductPhotoView(
    photo: ProductPhoto?,
    modifier: Modifier = Modifier,
    showCaptionBadge: Boolean = false,
    isBangla: Boolean = true
) {
    // This is null either when no photo is passed or when the photo carries no bitmap. Either case
    // leads to the artwork fallback.
    val bmp = photo?.bitmap
    // When the photo is null, or its preset id is null, preset 1 is used, so the smartphone
    // artwork appears. An id outside 1 to 12 gets the generic category look.
    val presetId = photo?.studioPresetId ?: 1

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        if (bmp != null) {
            // Crop scales the bitmap until it covers the whole box and trims the edges that
            // overflow. The Bangla caption serves as the content description whatever the value of
            // isBangla.
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = photo.captionBn,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        } else {
            StudioProductArtwork(presetId = presetId, modifier = Modifier.fillMaxSize())
        }

        // The badge needs both the flag and a non-null photo, so a null photo shows bare artwork
        // even when showCaptionBadge is true. It is composed after the image so it draws on top.
        // It is also aligned to the bottom-left, overriding the box's TopStart default.
        if (showCaptionBadge && photo != null) {
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(8.dp),
                color = Color.Black.copy(alpha = 0.62f),
                shape = RoundedCornerShape(6.dp)
            ) {
                // Captions are limited to one line and ellipsized, so a long caption cannot grow
                // the badge over the picture.
                Text(
                    text = if (isBangla) photo.captionBn else photo.captionEn,
                    color = Color.White,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * Local marketplace hero welcome banner card.
 */
@Composable
fun RecyclRangpurHeroBanner(
    isBangla: Boolean,
    totalListingsCount: Int,
    onPostFreeAdClick: () -> Unit,
    onExploreClick: () -> Unit
) {
    // The white card has a 1dp shadow and a 10dp corner radius, with outer padding so that it sits
    // inset from the screen edges.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        shape = RoundedCornerShape(10.dp),
        color = Color.White,
        shadowElevation = 1.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives this icon-and-text group the width left over after the button is
            // measured. As a result, long headings wrap instead of pushing the button off the
            // card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFE6F4F1)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Default.VerifiedUser,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color(0xFF009877)
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = if (isBangla) "রংপুর শহরের পুরাতন ও নতুন পণ্যের মার্কেটপ্লেস" else "Rangpur's Local Buy & Sell Marketplace",
                        color = Color(0xFF1E293B),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The count is inserted as is, so 0 shows as "0". The Bangla line also adds a
                    // meet-in-person note that the English text leaves out.
                    Text(
                        text = if (isBangla) "সক্রিয় বিজ্ঞাপন: $totalListingsCount টি • সরাসরি দেখা করে কিনুন" else "$totalListingsCount active ads in Rangpur",
                        color = Color(0xFF64748B),
                        fontSize = 11.sp
                    )
                }
            }

            Spacer(modifier = Modifier.width(8.dp))

            // A tap goes straight to onPostFreeAdClick. The yellow container with dark content
            // keeps the label readable, and the label text switches with isBangla.
            Button(
                onClick = onPostFreeAdClick,
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFFC800),
                    contentColor = Color(0xFF1E293B)
                ),
                content = {
                    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
                    Spacer(modifier = Modifier.width(3.dp))
                    Text(
                        text = if (isBangla) "বিনামূল্যে বিজ্ঞাপন" else "Post Ad",
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            )
        }
    }
}
