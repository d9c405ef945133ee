package com.example

import android.content.Context
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

@Composable
fun RecyclRangpurPreloader(
    modifier: Modifier = Modifier,
    isBangla: Boolean = true,
    onSkip: () -> Unit = {}
) {
    val infiniteTransition = rememberInfiniteTransition(label = "logo_splash_transition")
    // Reverse mode makes the logo breathe 0.92 → 1.08 → 0.92, one full cycle every 1700 ms.
    val logoScale by infiniteTransition.animateFloat(initialValue = 0.92f, targetValue = 1.08f, animationSpec = infiniteRepeatable(animation = tween(850, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Reverse), label = "logo_scale")
    // Scale and alpha share the same 1200 ms tween and Restart mode, so the halo grows and fades
    // together, then snaps back to small and opaque; different durations would let the two drift
    // apart.
    val pulseScale by infiniteTransition.animateFloat(initialValue = 0.9f, targetValue = 1.38f, animationSpec = infiniteRepeatable(animation = tween(1200, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Restart), label = "pulse_scale")
    val pulseAlpha by infiniteTransition.animateFloat(initialValue = 0.55f, targetValue = 0f, animationSpec = infiniteRepeatable(animation = tween(1200, easing = FastOutSlowInEasing), repeatMode = RepeatMode.Restart), label = "pulse_alpha")
    // Linear easing keeps the spin speed even, and 0° equals 360°, so Restart wraps with no
    // visible jump.
    val ringRotation by infiniteTransition.animateFloat(initialValue = 0f, targetValue = 360f, animationSpec = infiniteRepeatable(animation = tween(2400, easing = LinearEasing), repeatMode = RepeatMode.Restart), label = "ring_rotation")

    // The whole screen is clickable, so a tap anywhere calls onSkip.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(listOf(Color(0xFF072B73), Color(0xFF0E4BCE), Color(0xFF1565FF)))
            )
            .clickable { onSkip() }
            .testTag("app_logo_splash_screen"),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Scaling does not change layout size, so at pulseScale 1.38 the 140 dp halo draws
            // about 193 dp wide, beyond this 164 dp box.
            Box(modifier = Modifier.size(164.dp), contentAlignment = Alignment.Center) {
                // Clip and background come after scale, so the circle's shape and colour grow with
                // the pulse.
                Box(
                    modifier = Modifier
                        .size(140.dp)
                        .scale(pulseScale)
                        .clip(CircleShape)
                        .background(color = Color(0xFFFFD600).copy(alpha = pulseAlpha))
                )
                // The arc sweeps only 270°, leaving a gap that makes the rotation visible; a full
                // circle would look still.
                Canvas(modifier = Modifier.size(138.dp).rotate(ringRotation)) {
                    // The gradient starts and ends with the same yellow, so there is no colour
                    // seam where the sweep wraps.
                    drawArc(
                        brush = Brush.sweepGradient(listOf(Color(0xFFFFD600), Color.White, Color(0xFF38BDF8), Color(0xFFFFD600))),
                        startAngle = 0f, sweepAngle = 270f, useCenter = false,
                        style = Stroke(width = 4.dp.toPx(), cap = StrokeCap.Round)
                    )
                }
                // At 0.92–1.08 scale the 112 dp logo spans about 103–121 dp, staying inside the
                // 138 dp ring. The border comes after scale, so it pulses with the image.
                Image(
                    painter = painterResource(id = R.drawable.app_logo),
                    contentDescription = "Recycle Bin Rangpur Logo",
                    modifier = Modifier.size(112.dp).scale(logoScale).clip(CircleShape).border(3.dp, Color.White, CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.height(18.dp))
            Text(
                text = "Recycle Bin Rangpur",
                color = Color.White, fontSize = 29.sp, fontWeight = FontWeight.Black, letterSpacing = (-0.4).sp, textAlign = TextAlign.Center,
                style = TextStyle(shadow = Shadow(color = Color(0xFF041A47), offset = Offset(0f, 4f), blurRadius = 8f))
            )
            Spacer(Modifier.height(6.dp))
            Surface(shape = RoundedCornerShape(20.dp), color = Color(0xFFFFD600)) {
                Text(text = if (isBangla) "রংপুরের নাম্বার ১ কেনা-বেচার মার্কেটপ্লেস" else "Rangpur's #1 Trusted Marketplace", modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = Color(0xFF0F172A), fontSize = 14.sp, fontWeight = FontWeight.Black)
            }
            Spacer(Modifier.height(24.dp))
            // No progress value is passed, so the bar runs as indeterminate.
            LinearProgressIndicator(modifier = Modifier.width(170.dp).height(6.dp).clip(RoundedCornerShape(4.dp)), color = Color(0xFFFFD600), trackColor = Color.White.copy(alpha = 0.25f))
        }
    }
}

@Composable
fun RecyclRangpurAuthModal(
    isBangla: Boolean,
    initialAdminMode: Boolean = false,
    authManager: GoogleAuthManager,
    initialName: String = "",
    initialPhone: String = "",
    onAuthSuccess: (AuthenticatedUser) -> Unit,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These states are remembered without keys, so changes to initialName, initialPhone or
    // initialAdminMode after the first composition are ignored.
    val selectedTab = remember { mutableIntStateOf(0) }
    val name = remember { mutableStateOf(initialName) }
    // Admin mode only pre-fills the email; the password is always left empty.
    val email = remember { mutableStateOf(if (initialAdminMode) "admin@mail.example" else "") }
    val password = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf(initialPhone) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val isBusy = remember { mutableStateOf(false) }

    // Turning off the platform default width lets the card span the screen, less 18 dp on each
    // side.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        ) {
            // State lives in the caller, so the content reads and writes shared holders instead of
            // keeping its own copies.
            RecyclRangpurAuthModalContent(
                context = context,
                scope = scope,
                authManager = authManager,
                onAuthSuccess = onAuthSuccess,
                onDismiss = onDismiss,
                isBangla = isBangla,
                selectedTab = selectedTab,
                isBusy = isBusy,
                errorMsg = errorMsg,
                name = name,
                phone = phone,
                email = email,
                password = password
            )
        }
    }
}

// Content of the sign-in card shown inside the auth dialog.
@Composable
private fun RecyclRangpurAuthModalContent(
    context: Context,
    scope: CoroutineScope,
    authManager: GoogleAuthManager,
    onAuthSuccess: (AuthenticatedUser) -> Unit,
    onDismiss: () -> Unit,
    isBangla: Boolean,
    selectedTab: MutableIntState,
    isBusy: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    name: MutableState<String>,
    phone: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>
) {
}
