/*
 * Renders the scrolling body of a product detail screen from values fixed at construction: a hero
 * photo with two overlay badges, the title and price, a two-line description, edit and delete
 * buttons shown only to managers, three trust badges and three selectable deal cards. The class is
 * itself a composable function type, so an instance can be passed wherever a composable taking
 * PaddingValues is expected, and invoke receives the insets. The only state it writes is the
 * caller-owned selectedOptionIndex, which the three cards read to decide highlighting and set to
 * 0, 1 or 2 when tapped. Tapping the third card also opens a chat link through the passed Context.
 * Every visible label is chosen by isBangla.
 */
package com.example

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All constructor values are read-only vals, so showing a different product or language needs a
 * new instance. The selected card is the one value that changes in place, through the shared
 * MutableIntState.
 */
class ProductDetailContent(
    private val isBangla: Boolean,
    private val product: MarketProduct,
    private val canManage: Boolean,
    private val categoryObj: BikroyCategoryItem,
    private val selectedOptionIndex: MutableIntState,
    private val context: Context,
    private val activePhoto: ProductPhoto,
    private val onEditProduct: () -> Unit,
    private val onDeleteProduct: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    /**
     * Reading selectedOptionIndex.intValue during composition subscribes this function to it, so a
     * tap on any card recomposes it and moves the highlight.
     */
    @Composable
    override fun invoke(innerPadding: PaddingValues) {
        // Modifier order matters here: innerPadding is applied before verticalScroll, so the
        // scroll viewport stays inside the insets. The second padding comes after the scroll, so
        // that spacing scrolls with the content instead of staying fixed at the edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // MAIN HERO IMAGE SECTION
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(230.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color.White),
                contentAlignment = Alignment.TopStart
            ) {
                // The photo fills the 230dp clipped box. The two badges are declared after it, so
                // they are drawn on top of the photo.
                ProductPhotoView(activePhoto, Modifier.fillMaxSize(), false, isBangla)
                
                // Time/Age Tag Badge
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(12.dp),
                    shape = RoundedCornerShape(20.dp),
                    color = Color(0xD90F172A)
                ) {
                    // The badge text is fixed and does not depend on any product field.
                    val tagText = if (isBangla) "সম্প্রতি যুক্ত" else "Recently Listed"
                    Text(
                        text = tagText,
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
                    )
                }

                // Quick Specs Banner Overlay over Hero Image (Condition)
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(12.dp),
                    shape = RoundedCornerShape(20.dp),
                    color = Color(0xD90F172A)
                ) {
                    // condition is Bangla text in both languages. This badge sits BottomEnd and the
                    // tag sits BottomStart, so long texts in both can meet in the middle.
                    Text(
                        text = product.condition,
                        color = Color.White,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // MAIN INFO SECTION: Title & Price
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) makes the title take only the width left after the price is measured,
                // so a long title is cut with an ellipsis while the price always shows in full.
                val titleText = if (isBangla) product.titleBn else product.titleEn
                Text(
                    text = titleText,
                    color = Color(0xFF0F172A),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // Uses the same formatter and inputs as the Standard Deal card below, so the two
                // price texts always match.
                val priceText = formatBdtPrice(product.priceBdt, isBangla)
                Text(
                    text = priceText,
                    color = Color(0xFF0D55E6),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            // Item Description
            val descText = if (isBangla) product.descriptionBn else product.descriptionEn
            // Long descriptions are cut to two lines with an ellipsis.
            Text(
                text = descText,
                color = Color(0xFF334155),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                lineHeight = 20.sp
            )

            // Edit and delete appear only when canManage is true. Both callbacks go straight to
            // onClick, and this code shows no confirmation before onDeleteProduct runs.
            if (canManage) {
                Spacer(modifier = Modifier.height(10.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // Each button has weight(1f), so the two split the row equally after the 10dp
                    // gap. UI tests can find them by these test tags, so renaming the tags breaks
                    // those lookups.
                    OutlinedButton(
                        onClick = onEditProduct,
                        modifier = Modifier.weight(1f).testTag("detail_edit_post_button"),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.5.dp, Color(0xFF1565FF))
                    ) {
                        Text(if (isBangla) "পোস্ট এডিট করুন" else "Edit Post", color = Color(0xFF1E88E5), fontWeight = FontWeight.Bold)
                    }
                    OutlinedButton(
                        onClick = onDeleteProduct,
                        modifier = Modifier.weight(1f).testTag("detail_delete_post_button"),
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.5.dp, Color(0xFFEF4444))
                    ) {
                        Text(if (isBangla) "পোস্ট ডিলিট করুন" else "Delete Post", color = Color(0xFFE53935), fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Three CleanIfy promises Chips
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The three badges each take weight(1f), so they share the row width equally after
                // the 8dp gaps. The embedded newline puts each label on two lines.
                CleanifyTrustBadge(
                    icon = Icons.Default.PersonOutline,
                    text = if (isBangla) "ভেরিফাইড\nবিক্রেতা" else "Verified\nSeller",
                    modifier = Modifier.weight(1f)
                )
                CleanifyTrustBadge(
                    icon = Icons.Default.Eco,
                    text = if (isBangla) "নিরাপদ ও\nইকো ফ্রেন্ডলি" else "Safe & Eco\nFriendly",
                    modifier = Modifier.weight(1f)
                )
                CleanifyTrustBadge(
                    icon = Icons.Default.VerifiedUser,
                    text = if (isBangla) "১০০%\nযাচাইকৃত" else "100%\nSatisfaction",
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(modifier = Modifier.height(18.dp))

            // Choose Packages
            val packageTitle = if (isBangla) "ডিল অপশন বেছে নিন" else "Choose Package"
            // Heading for the three option cards below. Their indices 0, 1 and 2 are the only
            // values this screen writes to selectedOptionIndex.
            Text(
                text = packageTitle,
                color = Color(0xFF0F172A),
                fontSize = 19.sp,
                fontWeight = FontWeight.ExtraBold
            )
            
            Spacer(modifier = Modifier.height(10.dp))

            // Package 0: Standard Deal
            val basicOptTitle = if (isBangla) "সরাসরি ক্র\u09df (${product.condition})" else "Standard Deal"
            // Joins the category name and the district with a bullet in the current language. For
            // example, category "Phones" and district "Dhaka" give "Phones • Dhaka".
            val basicOptSub = "${if (isBangla) categoryObj.nameBn else categoryObj.nameEn} • ${if (isBangla) product.districtBn else product.districtEn}"
            val basicPriceText = formatBdtPrice(product.priceBdt, isBangla)
            // Highlighted only when the shared index is 0. Tapping it only changes the selection
            // and starts no other action.
            CleanifyPackageOptionCard(
                title = basicOptTitle,
                subtitle = basicOptSub,
                price = basicPriceText,
                isSelected = selectedOptionIndex.intValue == 0,
                onSelect = { selectedOptionIndex.intValue = 0 }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Package 1: Seller Profile details
            val sellerProfileTitle = if (isBangla) "বিক্রেতা: ${product.sellerName}" else "Seller: ${product.sellerName}"
            val sellerProfileSub = if (isBangla) "সরাসরি দেখা করে যাচাই • ${product.phone}" else "In-person inspection • ${product.phone}"
            // This card shows a negotiable or fixed label in the price slot instead of an amount.
            val negotiableText = if (product.isNegotiable) {
                if (isBangla) "আলোচনা সাপেক্ষে" else "Negotiable"
            } else {
                if (isBangla) "একদর" else "Fixed"
            }
            // Card 1 shows the seller's name and the raw phone string exactly as stored. Selecting
            // it does nothing beyond setting the index to 1.
            CleanifyPackageOptionCard(
                title = sellerProfileTitle,
                subtitle = sellerProfileSub,
                price = negotiableText,
                isSelected = selectedOptionIndex.intValue == 1,
                onSelect = { selectedOptionIndex.intValue = 1 }
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Package 2: Chat with Seller
            val chatOptTitle = if (isBangla) "হো\u09af\u09bcাটসঅ্যাপ / সরাসরি মেসেজ" else "WhatsApp / Direct Chat"
            val chatOptSub = if (isBangla) "পণ্য নি\u09dfে সরাসরি কথা বলুন" else "Chat directly with seller"
            val freePriceText = if (isBangla) "ফ্রি চ্যাট" else "Free Chat"
            // Sets the index to 2 before trying to launch, so the card is highlighted even when no
            // chat opens. The local parameters shadow the class fields of the same names but
            // receive the same values.
            fun openWhatsAppChat(product: MarketProduct, context: Context, selectedOptionIndex: MutableIntState) {
                selectedOptionIndex.intValue = 2
                try {
                    // Keeps only digits. For example, "01711-000 000" becomes "01711000000", and
                    // the link then ends in "8801711000000". An empty phone leaves only the "88"
                    // prefix.
                    val cleanPhone = product.phone.filter { it.isDigit() }
                    val url = "https://wa.me/88$cleanPhone"
                    // ACTION_VIEW on an https Uri lets the system pick whichever installed app or
                    // browser handles the link.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // Any exception from parsing or from startActivity, such as when no activity
                    // can handle the link, is caught. The tap then only changes the selection.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Failures to open the chat link are ignored
                }
            }
            // UI tests locate this card by the test tag. Its onSelect both updates the selection
            // and launches the chat.
            CleanifyPackageOptionCard(
                modifier = Modifier.testTag("chat_seller_button"),
                title = chatOptTitle,
                subtitle = chatOptSub,
                price = freePriceText,
                isSelected = selectedOptionIndex.intValue == 2,
                onSelect = { openWhatsAppChat(product, context, selectedOptionIndex) }
            )

            // Leaves space after the last card, so it does not sit flush against the bottom edge
            // when scrolled to the end.
            Spacer(modifier = Modifier.height(16.dp))

        }
    }
}
