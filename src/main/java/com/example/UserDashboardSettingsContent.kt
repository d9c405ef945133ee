/*
 * Renders an admin panel for editing an APK update release: version name and code, file name,
 * size, download URL, release notes, and two switches for showing the update popup and forcing the
 * update. All values live in MutableState objects owned by the caller, so the panel only reads and
 * writes them during composition and events. Every text edit writes its state and clears the saved
 * flag. Save builds an ApkUpdateConfig with fallback values, hands it to the save callback, then
 * sets the flag so the green banner shows until the next text edit. Labels and button contents
 * come from small top-level builders that pick Bangla or English text from isBangla.
 */
package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds references to caller-owned state rather than copies, so edits made here are visible to the
 * caller. isBangla is a plain Boolean, so the language is fixed for the life of an instance.
 */
class UserDashboardSettingsContent(
    private val downloadUrlInput: MutableState<String>,
    private val releaseNotesInput: MutableState<String>,
    private val isBangla: Boolean,
    private val versionNameInput: MutableState<String>,
    private val versionCodeInput: MutableState<String>,
    private val apkSavedToast: MutableState<Boolean>,
    private val apkFileNameInput: MutableState<String>,
    private val apkSizeInput: MutableState<String>,
    private val updateAvailableSwitch: MutableState<Boolean>,
    private val forceUpdateSwitch: MutableState<Boolean>,
    private val onSaveApkUpdateConfig: (ApkUpdateConfig) -> Unit,
    private val onTriggerApkUpdatePopup: () -> Unit
) {
    /**
     * Declared as the invoke operator, so an instance can be called like a composable function,
     * for example content().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Section Header
            Row(verticalAlignment = Alignment.CenterVertically) {
                // contentDescription is null because the icon is decorative and the title text
                // beside it carries the meaning.
                Icon(
                    imageVector = Icons.Default.SystemUpdate,
                    contentDescription = null,
                    tint = Color(0xFF009877)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = if (isBangla) "অ্যাপ সেটিং ও APK আপডেট রিলিজ" else "Settings & APK Update Manager",
                    fontSize = 16.sp,
                    color = Color(0xFF1E293B),
                    fontWeight = FontWeight.Bold
                )
            }
            // Version Numbers inputs row
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each text field writes its value and then sets the saved flag to false, which
                // hides the "saved" banner as soon as any field is edited after a save.
                OutlinedTextField(
                    value = getVersionName(versionNameInput),
                    onValueChange = { value ->
                        setVersionName(versionNameInput, value)
                        setApkSavedToast(apkSavedToast, false)
                    },
                    modifier = Modifier.weight(1f),
                    label = ApkFieldLabels.versionName,
                    singleLine = true
                )
                // The version code is kept as raw text and may hold non-digits. It is parsed only
                // on Save, so "26a" becomes 26 there through the toIntOrNull fallback.
                OutlinedTextField(
                    value = getVersionCode(versionCodeInput),
                    onValueChange = { value ->
                        setVersionCode(versionCodeInput, value)
                        setApkSavedToast(apkSavedToast, false)
                    },
                    modifier = Modifier.weight(1f),
                    label = ApkFieldLabels.versionCode,
                    singleLine = true
                )
            }
            // APK file name and size inputs row
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedTextField(
                    value = getApkFileName(apkFileNameInput),
                    onValueChange = { value ->
                        setApkFileName(apkFileNameInput, value)
                        setApkSavedToast(apkSavedToast, false)
                    },
                    modifier = Modifier.weight(1f),
                    label = ApkFieldLabels.apkFileName,
                    singleLine = true
                )
                // The size is free text, such as "22.6 MB", and is saved as apkSizeMb after
                // trimming, with no numeric parsing.
                OutlinedTextField(
                    value = getApkSize(apkSizeInput),
                    onValueChange = { value ->
                        setApkSize(apkSizeInput, value)
                        setApkSavedToast(apkSavedToast, false)
                    },
                    modifier = Modifier.weight(1f),
                    label = ApkFieldLabels.apkSize,
                    singleLine = true
                )
            }
            // Unlike the other text fields, the URL has no fallback on Save, so a blank entry is
            // saved as an empty string.
            OutlinedTextField(
                value = getDownloadUrl(downloadUrlInput),
                onValueChange = { value ->
                    setDownloadUrl(downloadUrlInput, value)
                    setApkSavedToast(apkSavedToast, false)
                },
                modifier = Modifier.fillMaxWidth(),
                label = downloadUrlLabelContent(isBangla),
                singleLine = true
            )
            // The release notes field is not single-line, so it accepts line breaks and starts
            // three lines tall.
            OutlinedTextField(
                value = getReleaseNotes(releaseNotesInput),
                onValueChange = { value ->
                    setReleaseNotes(releaseNotesInput, value)
                    setApkSavedToast(apkSavedToast, false)
                },
                modifier = Modifier.fillMaxWidth(),
                label = releaseNotesLabelContent(isBangla),
                minLines = 3
            )
            // Switches state visual
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = if (isBangla) "ইউজারদের কাছে আপডেট পপআপ চালু রাখুন" else "Enable Update Notification",
                    fontSize = 13.sp
                )
                // Toggling a switch does not clear the saved flag, so the banner stays visible
                // after a switch changes.
                Switch(
                    checked = getUpdateAvailable(updateAvailableSwitch),
                    onCheckedChange = { value ->
                        setUpdateAvailable(updateAvailableSwitch, value)
                    }
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = if (isBangla) "বাধ্যতামূলক আপডেট (Force Update)" else "Force Update",
                    fontSize = 13.sp
                )
                // The force switch is independent of the availability switch, and both values are
                // saved exactly as shown.
                Switch(
                    checked = getForceUpdate(forceUpdateSwitch),
                    onCheckedChange = { value ->
                        setForceUpdate(forceUpdateSwitch, value)
                    }
                )
            }
            // The banner appears only while the flag is true. Save sets it to true, and any edit
            // in the six text fields sets it back to false.
            if (getApkSavedToast(apkSavedToast)) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(6.dp),
                    color = Color(0xFFDCFCE7),
                    content = savedBannerContent(isBangla)
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Blank text fields fall back to fixed values. For example, "  " for the version
                // name trims to "" and is saved as "2.6.0". The version code is not trimmed before
                // parsing, so " 27" fails toIntOrNull and is saved as 26. The same release notes
                // text fills both releaseNotesEn and releaseNotesBn. The callback runs before the
                // flag is set, so the banner appears only after the config has been handed over.
                Button(
                    onClick = {
                        val updatedCfg = ApkUpdateConfig(
                            versionName = getVersionName(versionNameInput).trim().ifBlank { "2.6.0" },
                            versionCode = getVersionCode(versionCodeInput).toIntOrNull() ?: 26,
                            apkFileName = getApkFileName(apkFileNameInput).trim().ifBlank { "RecycleBinRangpur.apk" },
                            apkSizeMb = getApkSize(apkSizeInput).trim().ifBlank { "22.6 MB" },
                            downloadUrl = getDownloadUrl(downloadUrlInput).trim(),
                            releaseNotesEn = getReleaseNotes(releaseNotesInput).trim(),
                            releaseNotesBn = getReleaseNotes(releaseNotesInput).trim(),
                            isUpdateAvailable = getUpdateAvailable(updateAvailableSwitch),
                            isForceUpdate = getForceUpdate(forceUpdateSwitch),
                            lastUpdatedBn = "এইমাত্র আপডেট করা হয়েছে"
                        )
                        onSaveApkUpdateConfig(updatedCfg)
                        setApkSavedToast(apkSavedToast, true)
                    },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF009877)),
                    content = saveButtonContent(isBangla)
                )
                // Passes the trigger callback straight through without saving first, so the popup
                // reflects whatever config the caller currently holds, not unsaved edits in these
                // fields.
                OutlinedButton(
                    onClick = onTriggerApkUpdatePopup,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(8.dp),
                    content = showPopupButtonContent(isBangla)
                )
            }
            // The divider separates the action buttons from the informational card below it.
            HorizontalDivider(color = Color(0xFFE2E8F0))
            // The card is display-only. It has no click handler and shows a fixed note about where
            // users get the new APK.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFFF0FDF4),
                border = BorderStroke(width = 1.dp, color = Color(0xFF006B52)),
                content = bottomCardContent(isBangla)
            )
        }
    }

}

// Each getX/setX pair reads or writes its own MutableState, nothing more.
private fun getVersionName(state: MutableState<String>): String = state.value
private fun setVersionName(state: MutableState<String>, value: String) { state.value = value }
private fun getVersionCode(state: MutableState<String>): String = state.value
private fun setVersionCode(state: MutableState<String>, value: String) { state.value = value }
private fun getApkFileName(state: MutableState<String>): String = state.value
private fun setApkFileName(state: MutableState<String>, value: String) { state.value = value }
private fun getApkSize(state: MutableState<String>): String = state.value
private fun setApkSize(state: MutableState<String>, value: String) { state.value = value }
private fun getDownloadUrl(state: MutableState<String>): String = state.value
private fun setDownloadUrl(state: MutableState<String>, value: String) { state.value = value }
private fun getReleaseNotes(state: MutableState<String>): String = state.value
private fun setReleaseNotes(state: MutableState<String>, value: String) { state.value = value }
private fun getUpdateAvailable(state: MutableState<Boolean>): Boolean = state.value
private fun setUpdateAvailable(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getForceUpdate(state: MutableState<Boolean>): Boolean = state.value
private fun setForceUpdate(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun getApkSavedToast(state: MutableState<Boolean>): Boolean = state.value
/**
 * The saved flag is written from two places: it is cleared in each text field's onValueChange and
 * set in Save's onClick.
 */
private fun setApkSavedToast(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// The four field labels carry both languages, since they are built once without isBangla.
private object ApkFieldLabels {
    /**
     * These lambdas are created once, when the object is first used, and the same instances are
     * reused on every recomposition. Each label therefore shows Bangla and English side by side.
     */
    val versionName: @Composable () -> Unit = { Text("ভার্সন নাম (Version Name)") }
    val versionCode: @Composable () -> Unit = { Text("ভার্সন কোড (Version Code)") }
    val apkFileName: @Composable () -> Unit = { Text("APK ফাইলের নাম (File Name)") }
    val apkSize: @Composable () -> Unit = { Text("APK সাইজ (Size)") }
}

/**
 * Returns a new label lambda each time it is called, with isBangla captured. invoke calls it on
 * every recomposition.
 */
private fun downloadUrlLabelContent(isBangla: Boolean): @Composable () -> Unit = {
    Text(if (isBangla) "APK ডাউনলোড লিংক (URL)" else "APK Download URL")
}

/**
 * Builds the release notes label the same way, with the language chosen from the captured
 * isBangla.
 */
private fun releaseNotesLabelContent(isBangla: Boolean): @Composable () -> Unit = {
    Text(if (isBangla) "রিলিজ নোট (নতুন কী আছে)" else "Release Notes (What's New)")
}

/**
 * The text carries its own 10 dp padding, because the Surface that hosts it sets no padding.
 */
private fun savedBannerContent(isBangla: Boolean): @Composable () -> Unit = {
    Text(
        text = if (isBangla) "APK আপডেট কনফিগ সংরক্ষিত হয়েছে" else "APK update config saved",
        color = Color(0xFF166534),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(10.dp)
    )
}

/**
 * The lambda has a RowScope receiver because the content parameter of Button and OutlinedButton
 * expects that type. A plain () -> Unit would not fit there.
 */
private fun saveButtonContent(isBangla: Boolean): @Composable RowScope.() -> Unit = {
    Text(if (isBangla) "কনফিগ সেভ করুন" else "Save Config")
}

/**
 * Has the same RowScope shape as the save button content, and is used by the outlined popup
 * button.
 */
private fun showPopupButtonContent(isBangla: Boolean): @Composable RowScope.() -> Unit = {
    Text(if (isBangla) "আপডেট পপআপ দেখান" else "Show Update Popup")
}

/**
 * Supplies the text of the bottom card, padded 12 dp inside its bordered Surface.
 */
private fun bottomCardContent(isBangla: Boolean): @Composable () -> Unit = {
    Text(
        text = if (isBangla) "ইউজাররা আপডেট পপআপ থেকে নতুন APK ডাউনলোড করতে পারবে।" else "Users download the new APK from the update popup.",
        color = Color(0xFF0F172A),
        fontSize = 12.sp,
        modifier = Modifier.padding(12.dp)
    )
}
