/*
 * PostAdScreen is a full-screen Compose form that creates a new marketplace listing or edits an
 * existing one, and hands the result to the caller as a MarketProduct. Every field is kept in
 * remembered state keyed by the edited product's id. Photos come from the system content picker
 * and are collected in a list of at most five. Several of the section composables receive
 * MutableState objects or setter lambdas and write the shared state directly. The submit button
 * normalises and validates the title and price, fills blank fields with fallbacks, builds the
 * product and passes it to onPublishProduct, while back presses go to onCancel.
 */
package com.example

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * When initialProductToEdit is null the form starts empty, apart from seller and phone defaults,
 * and produces a new listing. When it is set, the fields start from that product, and its id,
 * Firestore document id, moderation status and featured flag are kept on submit.
 */
@Composable
fun PostAdScreen(
    isBangla: Boolean,
    initialProductToEdit: MarketProduct? = null,
    currentUser: AuthenticatedUser? = null,
    defaultSellerName: String = "",
    defaultPhone: String = "",
    onPublishProduct: (MarketProduct) -> Unit,
    onCancel: () -> Unit
) {
    // Back is always intercepted, so a system back press only calls onCancel; nothing entered in
    // the form is kept or published by that path.
    BackHandler(enabled = true, onBack = onCancel)

    val context = LocalContext.current

    // Form fields state backed by remember(editKey) — re-initializes synchronously
    // when initialProductToEdit changes so there is no stale-state frame.
    val editKey = initialProductToEdit?.id ?: -1
    // A new listing uses key -1, so moving from editing a product to posting a new one also resets
    // every field. The title is seeded from titleBn only, and titleEn is not read.
    val titleState = remember(editKey) { mutableStateOf(initialProductToEdit?.titleBn ?: "") }
    var title by titleState
    // The price is edited as text, so 1500 is seeded as "1500". It is a read-only delegate here
    // because PostAdScreenContent writes through the state object itself.
    val priceState = remember(editKey) { mutableStateOf(initialProductToEdit?.priceBdt?.toString() ?: "") }
    val priceStr by priceState
    // Category and area both default to 1 for a new listing; area 1 is also the fallback used on
    // submit for an index outside RANGPUR_CITY_AREAS.
    var categoryId by remember(editKey) { mutableIntStateOf(initialProductToEdit?.categoryId ?: 1) }
    var selectedAreaIndex by remember(editKey) { mutableIntStateOf(initialProductToEdit?.areaIndex ?: 1) }
    // The default condition is the second entry of the conditions list below, and the stored text
    // is always Bengali whatever isBangla is.
    val conditionState = remember(editKey) { mutableStateOf(initialProductToEdit?.condition ?: "যেমন নতুন") }
    val condition by conditionState
    val isNegotiableState = remember(editKey) { mutableStateOf(initialProductToEdit?.isNegotiable ?: true) }
    val isNegotiable by isNegotiableState
    val descriptionState = remember(editKey) { mutableStateOf(initialProductToEdit?.descriptionBn ?: "") }
    val description by descriptionState
    // Fallback order: the product's sellerName if not blank. If that is blank, the user's
    // displayName is used as is, and defaultSellerName only when there is no user. With no
    // product, the user's displayName is used unless it is null or blank, then defaultSellerName.
    val sellerNameState = remember(editKey) { mutableStateOf(initialProductToEdit?.sellerName?.ifBlank { currentUser?.displayName ?: defaultSellerName } ?: currentUser?.displayName?.ifBlank { defaultSellerName } ?: defaultSellerName) }
    val sellerName by sellerNameState
    // Uses the same fallback chain as the seller name: the product's phone, then the current
    // user's phone, then defaultPhone.
    val phoneState = remember(editKey) { mutableStateOf(initialProductToEdit?.phone?.ifBlank { currentUser?.phone ?: defaultPhone } ?: currentUser?.phone?.ifBlank { defaultPhone } ?: defaultPhone) }
    val phone by phoneState
    // An edited listing's preset comes from its first photo, because submit only writes the preset
    // onto that photo.
    var selectedPresetId by remember(editKey) { mutableIntStateOf(initialProductToEdit?.photos?.firstOrNull()?.studioPresetId ?: 1) }
    var productPhotos by remember(editKey) { mutableStateOf(initialProductToEdit?.photos ?: emptyList<ProductPhoto>()) }
    // Held as a state object so it can be handed to PostAdScreenContent as well as shown in the
    // error box below.
    val submitErrorState = remember(editKey) { mutableStateOf<String?>(null) }
    var submitError by submitErrorState

    // Launcher to pick image from gallery / file explorer (limited to max 5 photos total)
    val photoPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            // A null stream, a decode failure or any thrown exception leaves the bitmap null, but
            // the photo is still added with its URI string.
            val bmp = try {
                context.contentResolver.openInputStream(uri)?.use { stream ->
                    BitmapFactory.decodeStream(stream)
                }
            } catch (e: Exception) {
                null
            }
            // The captions and preset are taken at pick time. Later title edits do not
            // change photos already in the list, and the first photo's preset is overwritten on
            // submit.
            val newPhoto = ProductPhoto(
                id = "photo_${System.currentTimeMillis()}",
                studioPresetId = selectedPresetId,
                captionBn = title.ifBlank { "পণ্যের ছবি" },
                captionEn = title.ifBlank { "Product Photo" },
                uriString = uri.toString(),
                bitmap = bmp
            )
            // The limit is enforced by truncation: with five photos already, the sixth is appended
            // and then take(5) drops it, so extra picks are ignored rather than replacing older
            // photos.
            if (productPhotos.size < 5) {
                productPhotos = productPhotos + newPhoto
            } else {
                productPhotos = (productPhotos + newPhoto).take(5)
            }
        }
    }

    // These labels are passed to PostAdScreenContent as the condition choices and are the same in
    // both languages.
    val conditions = listOf("নতুন", "যেমন নতুন", "খুব ভালো", "ভালো")

    Scaffold(
        containerColor = Color(0xFFF2F6FF), // Clean modern background
        topBar = {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF0A3D9E), // Deep blue accent
                shadowElevation = 4.dp
            ) {
                // The top bar gets the same cancel callback as the back handler, so both exits
                // behave the same.
                PostAdTopBar(
                    onCancel = onCancel,
                    initialProductToEdit = initialProductToEdit,
                    isBangla = isBangla
                )
            }
        },
        content = { contentPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding)
                    .verticalScroll(rememberScrollState())
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Category and area section
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White
                ) {
                    // Category and area are passed as value and setter pairs, so this screen stays
                    // the single owner of both values.
                    CategoryAndAreaFields(
                        isBangla = isBangla,
                        categoryId = categoryId,
                        onCategoryChange = { categoryId = it },
                        selectedAreaIndex = selectedAreaIndex,
                        onAreaIndexChange = { selectedAreaIndex = it },
                        selectedPresetId = selectedPresetId
                    )
                }

                // Photo upload section
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White
                ) {
                    // Choosing a preset changes selectedPresetId, which is used for photos picked
                    // afterwards and overwrites the first photo's preset on submit.
                    PhotoSection(
                        isBangla = isBangla,
                        selectedPresetId = selectedPresetId,
                        photoPickerLauncher = photoPickerLauncher,
                        onMainPhotoPresetSelected = {
                            selectedPresetId = it
                        }
                    )
                }

                // Details section
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.White
                ) {
                    // These fields are passed as MutableState objects, so edits made inside
                    // PostAdScreenContent update this screen's state without callbacks.
                    PostAdScreenContent(
                        isBangla = isBangla,
                        title = titleState,
                        validationError = submitErrorState,
                        priceText = priceState,
                        description = descriptionState,
                        sellerName = sellerNameState,
                        phone = phoneState,
                        conditions = conditions,
                        condition = conditionState,
                        isNegotiable = isNegotiableState
                    )
                }

                // Validation error box
                if (submitError != null) {
                    // Only submit validation sets submitError here, so this box first appears
                    // after a rejected submit.
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(8.dp),
                        color = Color(0xFFFEE2E2),
                        border = BorderStroke(1.dp, Color(0xFFEF4444))
                    ) {
                        // The error card is drawn on a light red surface with a red border.
                        ValidationErrorCard(submitError = submitError)
                    }
                }

                // Submit button
                Button(
                    onClick = {
                        val cleanTitle = title.trim()

                        // Normalize Bengali numerals if typed and parse price
                        val bengaliToEng = priceStr.map { ch ->
                            if (ch in '০'..'৯') ('0' + (ch - '০')) else ch
                        }.joinToString("")
                        val cleanPriceStr = bengaliToEng.replace(",", "").replace("৳", "").replace(" ", "").trim()
                        val cleanPrice = cleanPriceStr.toIntOrNull()

                        if (cleanTitle.length < 3) {
                            // Validation runs in order: title first, then price, and only the
                            // first failure is shown. A title of " TV " trims to "TV", which has
                            // length 2 and is rejected.
                            submitError = if (isBangla) "অনুগ্রহ করে পণ্যের সঠিক নাম লিখুন (অন্তত ৩ অক্ষর)।" else "Please enter a valid title."
                            // Leaving the lambda early means onPublishProduct is not called, and
                            // the error message stays set.
                            return@Button
                        }
                        if (cleanPrice == null || cleanPrice <= 0) {
                            // Bengali digits were mapped by their offset from '০', then commas,
                            // the taka sign and spaces were removed. For example, "১,৫০০ ৳"
                            // becomes "1,500 ৳", then "1500", then 1500. Text like "1.5k", a value
                            // beyond Int range or 0 gives null or a value that is not positive,
                            // and lands here.
                            submitError = if (isBangla) "অনুগ্রহ করে সঠিক মূল্য (টাকায়) লিখুন।" else "Please enter a valid price."
                            return@Button
                        }

                        val cleanPhone = phone.trim()
                        val cleanSeller = sellerName.trim()

                        // Get area translation representation
                        val selectedArea = RANGPUR_CITY_AREAS.getOrElse(selectedAreaIndex) {
                            // Each area entry is a pair whose first part is used for the Bengali
                            // location and district and whose second part for the English ones.
                            RANGPUR_CITY_AREAS[1]
                        }

                        // Apply the selected preset to the first photo, or create a placeholder photo
                        val submittedPhotos = if (productPhotos.isNotEmpty()) {
                            // Only the first photo's preset is replaced; the other photos keep the
                            // preset and captions they had at pick time.
                            productPhotos.mapIndexed { index, photo ->
                                if (index == 0) {
                                    photo.copy(studioPresetId = selectedPresetId)
                                } else {
                                    photo
                                }
                            }
                        } else {
                            // With no picked photo, one placeholder with no URI or bitmap is made,
                            // captioned with the title. The product built next uses the cleaned
                            // title for both languages, a random id from 200 up for a new listing,
                            // a fixed phone or seller fallback when blank, and the edited
                            // product's owner uid and email unless blank, then the current user's,
                            // else "".
                            listOf(
                                ProductPhoto(
                                    id = "photo_${System.currentTimeMillis()}",
                                    studioPresetId = selectedPresetId,
                                    captionBn = cleanTitle,
                                    captionEn = cleanTitle
                                )
                            )
                        }

                        val finalProduct = MarketProduct(
                            id = initialProductToEdit?.id ?: (200..Int.MAX_VALUE).random(),
                            titleBn = cleanTitle,
                            titleEn = cleanTitle,
                            priceBdt = cleanPrice,
                            condition = condition,
                            locationBn = "${selectedArea.first}, রংপুর",
                            locationEn = "${selectedArea.second}, Rangpur",
                            categoryId = categoryId,
                            isNegotiable = isNegotiable,
                            phone = cleanPhone.ifBlank { "01000000000" },
                            sellerName = cleanSeller.ifBlank { currentUser?.displayName ?: "রংপুর বিক্রেতা" },
                            descriptionBn = description.trim().ifBlank { "$cleanTitle — সরাসরি দেখে নিতে পারবেন।" },
                            descriptionEn = description.trim().ifBlank { "$cleanTitle — Direct inspection in Rangpur." },
                            areaIndex = selectedAreaIndex,
                            districtBn = selectedArea.first,
                            districtEn = selectedArea.second,
                            photos = submittedPhotos,
                            postedAgoBn = if (initialProductToEdit != null) "আপডেটকৃত" else "এইমাত্র",
                            postedAgoEn = if (initialProductToEdit != null) "Updated" else "Just now",
                            firestoreDocId = initialProductToEdit?.firestoreDocId,
                            isVerifiedSeller = true,
                            moderationStatus = initialProductToEdit?.moderationStatus ?: "APPROVED",
                            isFeatured = initialProductToEdit?.isFeatured ?: false,
                            ownerUid = initialProductToEdit?.ownerUid?.ifBlank { currentUser?.uid ?: "" } ?: (currentUser?.uid ?: ""),
                            ownerEmail = initialProductToEdit?.ownerEmail?.ifBlank { currentUser?.email ?: "" } ?: (currentUser?.email ?: "")
                        )
                        onPublishProduct(finalProduct)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp)
                        .testTag("submit_post_ad_button"),
                    shape = RoundedCornerShape(28.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1565FF), // Bold primary action
                        contentColor = Color.White
                    )
                ) {
                    // This local title shadows the form's title state inside the button content,
                    // and only chooses the label according to edit mode and language.
                    val title = if (initialProductToEdit != null) {
                        if (isBangla) "বিজ্ঞাপনটি পুনঃপ্রকাশ করুন (Update Post)" else "Update Advertisement"
                    } else {
                        if (isBangla) "বিজ্ঞাপনটি লাইভ করুন (Publish to Site)" else "Publish to Site"
                    }
                    // The label is the only content of the button.
                    Text(
                        text = title,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
        }
    )
}
