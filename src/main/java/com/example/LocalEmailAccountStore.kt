/*
 * Keeps e-mail accounts as JSON strings in a private SharedPreferences file, one entry per
 * lowercased address under a user_ key, plus one active_session_email entry naming the signed-in
 * account. Registration and login both compare the password as a SHA-256 hex digest and, on
 * success, set that session entry. getActiveSession rebuilds the user from the entry, and
 * clearSession drops only the pointer while the account stays. Profile edits rewrite the stored
 * record in place. The constructor seeds an admin record once, so every instance built later finds
 * it already present.
 */
package com.example

import android.content.Context
import android.content.SharedPreferences
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONObject

/**
 * Local e-mail account registry kept in SharedPreferences.
 * Passwords are stored as SHA-256 hex digests.
 */
class LocalEmailAccountStore(context: Context) {
    /**
     * Must stay declared above the init block, because Kotlin runs property initializers and init
     * blocks in source order and the seed step would otherwise see it unset.
     */
    private val prefs = context.applicationContext.getSharedPreferences("recycl_rangpur_accounts", Context.MODE_PRIVATE)

    init {
        // Seed a default admin account on first run
        val adminEmail = "admin@recycl.example".lowercase()
        // Checking by key makes seeding run once, and an existing admin record, including a
        // changed password or profile, is left untouched.
        if (!prefs.contains("user_$adminEmail")) {
            val adminJson = JSONObject().apply {
                put("uid", "admin_default")
                put("name", "রাকিব হাসান (অ্যাডমিন)")
                put("email", adminEmail)
                // The seed password comes from the build configuration and is stored only as its
                // digest, like any registered one.
                put("passwordHash", hashPassword(BuildConfig.SEED_ADMIN_PASSWORD))
                put("phone", "01700000000")
            }
            prefs.edit().putString("user_$adminEmail", adminJson.toString()).apply()
        }
    }

    private fun hashPassword(raw: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(raw.toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, a byte of -1 giving ff, so
        // every digest is 64 characters long.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    fun registerUser(name: String, email: String, pass: String, phone: String = ""): Result<AuthenticatedUser> {
        // Trimming and lowercasing here and in every other method maps mixed-case or padded input
        // to the same key.
        val cleanEmail = email.trim().lowercase()
        if (cleanEmail.isBlank() || !cleanEmail.contains("@")) {
            return Result.failure(IllegalArgumentException("সঠিক ইমেইল ঠিকানা দিন"))
        }
        if (pass.length < 4) {
            return Result.failure(IllegalArgumentException("পাসওয়ার্ড অন্তত ৪ অক্ষরের হতে হবে"))
        }
        // An existing account is never overwritten: its own password signs it in, any other fails.
        if (prefs.contains("user_$cleanEmail")) return loginUser(cleanEmail, pass)

        val userObj = JSONObject().apply {
            // The uid comes from the address's hash code made non-negative, so a hash of -42 gives
            // email_42, and the same address always yields the same uid.
            put("uid", "email_${cleanEmail.hashCode().let { if (it < 0) -it else it }}")
            // A blank name falls back to the text before @, so an address beginning jo@ gets the
            // name jo.
            put("name", name.trim().takeIf { it.isNotBlank() } ?: cleanEmail.substringBefore("@"))
            put("email", cleanEmail)
            put("passwordHash", hashPassword(pass))
            put("phone", phone.trim())
        }

        // The record and the session pointer go through one editor, so a new account is signed in
        // at once, and apply() persists asynchronously.
        prefs.edit()
            .putString("user_$cleanEmail", userObj.toString())
            .putString("active_session_email", cleanEmail)
            .apply()

        return Result.success(
            AuthenticatedUser(
                uid = userObj.getString("uid"),
                displayName = userObj.getString("name"),
                email = cleanEmail,
                provider = "email",
                phone = phone.trim()
            )
        )
    }

    fun loginUser(email: String, pass: String): Result<AuthenticatedUser> {
        val cleanEmail = email.trim().lowercase()
        val jsonStr = prefs.getString("user_$cleanEmail", null)
            ?: return Result.failure(IllegalArgumentException("এই ইমেইলে কোনো অ্যাকাউন্ট পাওয়া যায়নি। নতুন অ্যাকাউন্ট খুলুন।"))

        val obj = JSONObject(jsonStr)
        // optString returns a default instead of throwing when the field is missing, and no
        // 64-character digest equals it, so such a record rejects every password.
        val savedHash = obj.optString("passwordHash")
        val inputHash = hashPassword(pass)

        if (savedHash != inputHash) {
            return Result.failure(IllegalArgumentException("পাসওয়ার্ড সঠিক নয়"))
        }

        // Only a matching password moves the session pointer, and a failed attempt leaves any
        // current session as it was.
        prefs.edit().putString("active_session_email", cleanEmail).apply()

        return Result.success(
            AuthenticatedUser(
                uid = obj.optString("uid", "email_user"),
                displayName = obj.optString("name", cleanEmail.substringBefore("@")),
                email = cleanEmail,
                provider = "email",
                phone = obj.optString("phone", "")
            )
        )
    }

    fun getActiveSession(): AuthenticatedUser? {
        val activeEmail = prefs.getString("active_session_email", null) ?: return null
        // A pointer to an account whose record is gone yields no session rather than an error.
        val jsonStr = prefs.getString("user_$activeEmail", null) ?: return null
        return try {
            val obj = JSONObject(jsonStr)
            AuthenticatedUser(
                uid = obj.optString("uid", "email_user"),
                displayName = obj.optString("name", activeEmail.substringBefore("@")),
                email = activeEmail,
                provider = "email",
                phone = obj.optString("phone", "")
            )
        } catch (e: Exception) {
            // An unparsable record counts as signed out, so callers only ever see a user or null.
            null
        }
    }

    fun clearSession() {
        // The account record remains, so loginUser still works afterwards.
        prefs.edit().remove("active_session_email").apply()
    }
    
    fun updateUserProfile(current: AuthenticatedUser, newName: String, newPhone: String): AuthenticatedUser {
        val cleanEmail = current.email.trim().lowercase()
        // Blank inputs keep the current values, so an empty phone field cannot clear a stored
        // phone.
        val cleanName = newName.trim().takeIf { it.isNotBlank() } ?: current.displayName
        val cleanPhone = newPhone.trim().takeIf { it.isNotBlank() } ?: current.phone
        
        val jsonStr = prefs.getString("user_$cleanEmail", null)
        // Starting from the stored object keeps the fields this method does not set, notably
        // passwordHash, while a missing or unparsable record starts empty instead.
        val userObj = if (jsonStr != null) {
            try { JSONObject(jsonStr) } catch (e: Exception) { JSONObject() }
        } else JSONObject()
        
        userObj.put("uid", current.uid)
        userObj.put("name", cleanName)
        userObj.put("email", cleanEmail)
        userObj.put("phone", cleanPhone)
        
        // Name and phone are also written under separate profile_ keys next to the JSON record.
        prefs.edit()
            .putString("user_$cleanEmail", userObj.toString())
            .putString("profile_name_$cleanEmail", cleanName)
            .putString("profile_phone_$cleanEmail", cleanPhone)
            .apply()
            
        // The returned copy carries the cleaned values and keeps uid, email and provider from the
        // caller's object.
        return current.copy(displayName = cleanName, phone = cleanPhone)
    }
}
