/*
 * Renders the ad-details part of a post-ad form as one Compose column: a heading, a row of
 * condition chips, text fields for title, price, description, seller name and phone, and a
 * negotiable switch. All values live in MutableState holders owned by the caller, so each edit
 * writes straight back into them and triggers recomposition wherever they are read. Every text and
 * label switches between Bangla and English on isBangla. Edits to title, price or description also
 * reset validationError to null, so a shown error clears as soon as one of those fields changes.
 */
package com.example

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Ad Details section — title, price, negotiable toggle, description, seller info.
 */
@Composable
fun PostAdScreenContent(
    isBangla: Boolean,
    title: MutableState<String>,
    validationError: MutableState<String?>,
    priceText: MutableState<String>,
    description: MutableState<String>,
    sellerName: MutableState<String>,
    phone: MutableState<String>,
    conditions: List<String>,
    condition: MutableState<String>,
    isNegotiable: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (isBangla) "৪. পণ্যের বিবরণ ও মূল্য" else "4. Product Info & Price",
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF1E293B)
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each entry in conditions becomes one chip, and a chip counts as selected when its
            // string equals condition.value. Selection is single-choice: clicking sets
            // condition.value to that entry, and clicking the already selected chip keeps it
            // selected. If condition.value matches no entry, no chip appears selected; duplicate
            // entries would both appear selected.
            conditions.forEach { cond ->
                val selected = condition.value == cond
                // The label Text sets its own color from selected (white or black), and that
                // explicit color takes precedence over the label colors given in colors.
                FilterChip(
                    selected = selected,
                    onClick = { condition.value = cond },
                    label = {
                        Text(text = cond, color = if (selected) Color.White else Color.Black)
                    },
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = Color(0xFFF1F5F9),
                        labelColor = Color(0xFF0F172A),
                        selectedContainerColor = Color(0xFF006B52),
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        // The test tag lets UI tests find this field; the price and description fields carry their
        // own tags.
        OutlinedTextField(
            value = title.value,
            onValueChange = { title.value = it; validationError.value = null },
            modifier = Modifier.fillMaxWidth().testTag("post_title_input"),
            label = {
                Text(
                                if (isBangla) "পণ্যের নাম" else "Product/Service Title"
                            )
            },
            singleLine = true
        )

        // No filtering or parsing happens here, so priceText can hold any text, including an empty
        // string or letters.
        OutlinedTextField(
            value = priceText.value,
            onValueChange = { priceText.value = it; validationError.value = null },
            modifier = Modifier.fillMaxWidth().testTag("post_price_input"),
            label = {
                Text(
                                if (isBangla) "মূল্য (৳ / $)" else "Price (৳ / $)"
                            )
            },
            singleLine = true
        )

        // SpaceBetween keeps the label at the left edge and the switch at the right across the
        // full width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                if (isBangla) "মূল্য আলোচনা সাপেক্ষে (Negotiable)" else "Negotiable Price",
                fontSize = 13.sp,
                color = Color(0xFF334155)
            )
            // Toggling the switch only flips isNegotiable and leaves validationError untouched.
            Switch(checked = isNegotiable.value, onCheckedChange = { isNegotiable.value = it })
        }

        // Without singleLine the field accepts line breaks, and minLines 3 keeps it at least three
        // lines tall even when empty.
        OutlinedTextField(
            value = description.value,
            onValueChange = { description.value = it; validationError.value = null },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("post_description_input"),
            label = {
                Text(
                                if (isBangla) "বিবরণ (গ্যারান্টি, ব্যবহারের সময়কাল)" else "Description (warranty, usage duration)"
                            )
            },
            minLines = 3
        )

        // Unlike title, price and description, edits here and to the phone field do not reset
        // validationError.
        OutlinedTextField(
            value = sellerName.value,
            onValueChange = { sellerName.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(
                                if (isBangla) "বিক্রেতার নাম" else "Seller Name"
                            )
            },
            singleLine = true
        )

        // The phone text is stored exactly as typed; no keyboard type or format check is applied
        // here.
        OutlinedTextField(
            value = phone.value,
            onValueChange = { phone.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(
                                if (isBangla) "যোগাযোগ নম্বর" else "Contact Phone"
                            )
            },
            singleLine = true
        )
    }
}
