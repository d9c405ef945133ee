/*
 * Defines the bilingual dialogs and the ad-style banner card; every text picks its Bangla or
 * English string from isBangla. SafetyNoticeStartupPopup and AdMobAppOpenAdModal are stateless:
 * they draw nothing while isVisible is false, and every way out calls the caller's onDismiss, so
 * the caller must clear its own flag to hide them. ApkUpdatePopupDialog keeps its own remembered
 * state, isDownloading, progress and downloadComplete. A LaunchedEffect keyed on isDownloading
 * moves that state from idle to downloading to complete as the main button is pressed.
 * AdMobNativeAdBar holds no state and only passes its Details click to onOpenAppOpenAd.
 */
package com.example

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Startup warning dialog whose visibility is owned entirely by the caller through isVisible and
 * onDismiss.
 */
@Composable
fun SafetyNoticeStartupPopup(isBangla: Boolean, isVisible: Boolean, onDismiss: () -> Unit) {
    // Returning before AlertDialog means nothing is composed, so setting isVisible to false
    // removes the dialog at the next recomposition.
    if (!isVisible) return
    // Both onDismissRequest and the confirm button call onDismiss, so a back press, an outside tap
    // and the button all close the dialog the same way.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("dismiss_safety_popup_btn"),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877))
            ) {
                // The button label is the only place the language choice affects the confirm
                // action; the click itself is the same in both languages.
                Text(
                    text = if (isBangla) "সর্বোচ্চ নিরাপত্তা নির্দেশিকা বুঝেছি (10 Sec)" else "Safety Notice Acknowledged (10 Sec)",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        },
        icon = {
            Icon(Icons.Default.Warning, contentDescription = null, tint = Color.Red, modifier = Modifier.size(44.dp))
        },
        title = {
            Text(
                text = if (isBangla) "অগ্রিম লেনদেন করা থেকে বিরত থাকুন" else "Avoid Advance Payments",
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E293B),
                fontSize = 18.sp
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Main body text, chosen per language; the two strings differ in length, so the
                // Column spacing handles either.
                Text(
                    text = if (isBangla) {
                        "সরাসরি দেখা করে পণ্য ক্রয়-বিক্রয় করুন। পণ্য হাতে পাওয়ার আগে বিকাশ, নগদ বা ব্যাংকে কোনো অগ্রিম টাকা পাঠাবেন না।"
                    } else {
                        "Always meet the seller in person to inspect and buy/sell products safely."
                    },
                    color = Color(0xFF475569),
                    fontSize = 14.sp
                )
                // Tinted box that sets the secondary warning apart from the main text above it.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFE6F4F1),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    // CenterVertically keeps the icon level with the text when the warning wraps
                    // onto several lines.
                    Row(
                        modifier = Modifier.padding(10.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Decorative icon: contentDescription is null, so accessibility services
                        // read only the text next to it.
                        Icon(Icons.Default.Warning, contentDescription = null, tint = Color(0xFFE65100), modifier = Modifier.size(20.dp))
                        // Smaller and bolder than the body text, drawn in the darker orange that
                        // matches the icon tint.
                        Text(
                            text = if (isBangla) {
                                "সতর্কবার্তা: সমস্ত পণ্য সরাসরি চাক্ষুষ যাচাই করুন এবং কখনোই প্রতারণা চক্রের ট্যাগ প্রকাশ করবেন না।"
                            } else {
                                "Warning: Always inspect all bikes and device physically prior to cash fulfillment."
                            },
                            color = Color(0xFFBF360C),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
            }
        },
        containerColor = Color.White,
        shape = RoundedCornerShape(14.dp)
    )
}

/**
 * Update dialog whose download progress runs inside the dialog itself rather than in the caller.
 * isForceUpdate decides whether the user may leave before the progress finishes.
 */
@Composable
fun ApkUpdatePopupDialog(config: ApkUpdateConfig, isBangla: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // These three values are remembered, so they survive recomposition but start again at false, 0
    // and false if the dialog leaves composition and comes back.
    var isDownloading by remember { mutableStateOf(false) }
    var progress by remember { mutableIntStateOf(0) }
    var downloadComplete by remember { mutableStateOf(false) }

    // Simulated download: progress advances in 10% steps until complete
    LaunchedEffect(isDownloading) {
        // The effect restarts on every change of isDownloading; when it later flips back to false,
        // the new run finds the flag false and does nothing.
        if (isDownloading) {
            // Resetting here lets a later run start from zero instead of from an old value.
            progress = 0
            downloadComplete = false
            // Trace: 0, 10, 20 and so on up to 100 takes ten passes of about 45 ms each, roughly
            // 450 ms in all; coerceAtMost keeps the value at 100 even if a step would pass it.
            while (progress < 100) {
                delay(45)
                progress = (progress + 10).coerceAtMost(100)
            }
            // No suspension happens between these two assignments, so both are set before the next
            // recomposition and the UI never sees a state that is neither downloading nor
            // complete.
            isDownloading = false
            downloadComplete = true
        }
    }

    // A back press or outside tap is ignored while a forced update is shown or while progress is
    // running; otherwise it dismisses.
    AlertDialog(
        onDismissRequest = { if (!config.isForceUpdate && !isDownloading) onDismiss() },
        confirmButton = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // One button with three states: idle starts progress, running ignores clicks, and
                // complete calls onDismiss. In forced mode this is the only way out once progress
                // ends.
                Button(
                    onClick = {
                        if (downloadComplete) {
                            onDismiss()
                        } else if (!isDownloading) {
                            // Only flips the flag; the LaunchedEffect above does the counting.
                            isDownloading = true
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877))
                ) {
                    // The label follows downloadComplete so the same button reads as a download
                    // action first and a confirmation afterwards.
                    Text(
                        text = if (downloadComplete) {
                            if (isBangla) "বুঝেছি / ইন্সটল স্টেপ সম্পন্ন করেছি" else "Verified & Ready"
                        } else if (isBangla) {
                            "এখনই ডাউনলোড করে আপ্ভেট নিন (Download & Install)"
                        } else {
                            "Download latest APK Package"
                        },
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.sp
                    )
                }

                // Opens downloadUrl through an ACTION_VIEW intent, apart from the in-dialog
                // progress, and can be used at any time.
                OutlinedButton(
                    onClick = {
                        try {
                            // Uri.parse does not check the string, so a bad URL only shows up when
                            // startActivity runs.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(config.downloadUrl))
                            // Any exception from building or starting the intent is caught and
                            // discarded, so the button then does nothing visible.
                            context.startActivity(intent)
                        } catch (e: Exception) {}
                    },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Text(
                        text = if (isBangla) "ব্রাউজার থেকে ডাউনলোড করুন" else "Open Download Launcher URL",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp
                    )
                }

                // Skip appears only when the update is optional, which matches the
                // onDismissRequest rule above.
                if (!config.isForceUpdate) {
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = if (isBangla) "পরে আপডেট করবো" else "Skip",
                            fontSize = 12.sp,
                            color = Color.Gray
                        )
                    }
                }
            }
        },
        icon = {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = null,
                tint = Color(0xFF009877),
                modifier = Modifier.size(44.dp)
            )
        },
        title = {
            Text(
                text = if (isBangla) "নতুন আপডেট v${config.versionName} (${config.apkSizeMb})" else "App Update v${config.versionName}",
                fontWeight = FontWeight.Bold,
                color = Color(0xFF1E293B),
                fontSize = 18.sp
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Release notes come from config in the selected language, with no fallback to the
                // other language.
                Text(
                    text = if (isBangla) config.releaseNotesBn else config.releaseNotesEn,
                    color = Color(0xFF475569),
                    fontSize = 13.sp
                )

                // The progress block appears once the download starts and stays after it
                // completes, showing a full bar with the ready message.
                if (isDownloading || downloadComplete) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // progress / 100f maps 0..100 to 0..1, for example 30 becomes 0.3; the
                        // lambda form reads the state each time the bar is drawn.
                        LinearProgressIndicator(
                            progress = { progress / 100f },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(8.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            color = Color(0xFF009877),
                            trackColor = Color(0xFFE2E8F0)
                        )
                        // Status line under the bar, switching between a percentage and a ready
                        // message.
                        Text(
                            text = if (downloadComplete) {
                                // Only the Bangla ready text names config.apkFileName; the English
                                // text is fixed.
                                if (isBangla) "✓ আপডেট প্যাকেজ প্রস্তুত (${config.apkFileName})" else "✓ Update Ready"
                            } else {
                                // Shows the value last written by the effect, so the text moves in
                                // the same 10-point steps as the bar.
                                if (isBangla) "ডাউনলোড হচ্ছে... $progress%" else "Downloading... $progress%"
                            },
                            color = Color(0xFF009877),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        },
        containerColor = Color.White,
        shape = RoundedCornerShape(14.dp)
    )
}

/**
 * Fixed-text dialog: the title is the same in both languages, and only the body and the button
 * label change with isBangla.
 */
@Composable
fun AdMobAppOpenAdModal(isBangla: Boolean, isVisible: Boolean, onDismiss: () -> Unit) {
    if (!isVisible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = "Google AdMob",
                fontWeight = FontWeight.ExtraBold
            )
        },
        text = {
            Text(
                text = if (isBangla) "রংপুর ভেরিফাইড শপ ও ডিলার অফার" else "Rangpur Verified Shop Offer"
            )
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = if (isBangla) "ঠিক আছে, বন্ধ করুন" else "OK. Close Ad",
                    fontWeight = FontWeight.Bold
                )
            }
        }
    )
}

/**
 * Banner card with an Ad badge, a two-line caption and a Details button; the optional modifier is
 * applied to the outer Card before its own width and padding.
 */
@Composable
fun AdMobNativeAdBar(
    isBangla: Boolean,
    modifier: Modifier = Modifier,
    onOpenAppOpenAd: () -> Unit = {}
) {
    // Only used below to build the caption text.
    val adUnitId = "ca-app-pub-3940256099942544/2247696110"
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 6.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(1.dp, Color(0xFFE2E8F0))
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives this row all the width the Details button does not need, so long
            // captions cannot push the button off the card.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Small pale badge marking the card as an ad, drawn before the caption.
                Surface(
                    shape = RoundedCornerShape(4.dp),
                    color = Color(0xFFFEF3C7)
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Text(
                            text = "Ad",
                            color = Color.Black,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
                Spacer(modifier = Modifier.width(8.dp))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = if (isBangla) "রংপুর গ্যাজেট ও বাইক এক্সচেঞ্জ অফার" else "Rangpur Gadget & Bike Exchange",
                        color = Color(0xFF1E293B),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // takeLast(10) shows the final ten characters of adUnitId, or the whole string
                    // if it is shorter.
                    Text(
                        text = "Google AdMob • ${adUnitId.takeLast(10)}",
                        color = Color(0xFF64748B),
                        fontSize = 10.sp
                    )
                }
            }
            // The default onOpenAppOpenAd is an empty lambda, so without an argument the Details
            // button does nothing.
            TextButton(onClick = onOpenAppOpenAd) {
                Text(
                    text = if (isBangla) "বিস্তারিত জানুন" else "Details",
                    fontWeight = FontWeight.Bold,
                    fontSize = 11.sp
                )
            }
        }
    }
}
