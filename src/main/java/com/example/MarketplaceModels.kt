/*
 * Holds the fixed lookup tables, seed data and helper functions for a bilingual Bangla/English
 * local marketplace. The lookup tables cover categories, city areas and photo presets, and the
 * seed data covers sample listings, users, notices and support threads. Each top-level value is a
 * read-only list built once, so nothing here keeps changing state. Access control runs through
 * canUserModifyProduct, which calls isAdminUser, which in turn compares against ADMIN_EMAIL; the
 * seeded admin user carries that same address. The sample data is cross-linked: product ownerUid
 * values reuse user ids, categoryId values reuse category ids, and photo numbers reuse preset ids.
 */
package com.example

/**
 * This is the only admin identity the code checks. isAdminUser compares a user's email against it
 * ignoring case, and the first seeded user is given it as well. Changing this value changes who
 * passes the admin branch of canUserModifyProduct.
 */
const val ADMIN_EMAIL = "admin@marketplace.example"

/**
 * Each pair holds the Bangla text first and the English text second. Index 0 is the all-categories
 * choice. There are 11 entries, the same count as BIKROY_CATEGORY_LIST, and index 0 is the all
 * choice in both lists. The label texts differ between the two lists, so a position in one list
 * gives the same slot in the other but not the same words.
 */
val CATEGORIES = listOf(
    "সব ক্যাটাগরি" to "All Categories",
    "স্মার্টফোন ও গ্যাজেট" to "Smartphones & Gadgets",
    "ল্যাপটপ ও কম্পিউটার" to "Laptops & Computers",
    "মোটরসাইকেল ও বাইক" to "Motorcycles & Bikes",
    "টিভি ও হোম অ্যাপ্লায়েন্স" to "TVs & Home Appliances",
    "আসবাবপত্র" to "Furniture & Living",
    "প্রাণী ও পেটস" to "Pets & Animals",
    "পোশাক ও ফ্যাশন" to "Clothing & Fashion",
    "কসমেটিকস ও বিউটি" to "Cosmetics & Beauty",
    "খাদ্য ও খাবার" to "Food & Grocery",
    "অন্যান্য" to "Others"
)

/**
 * The first arguments run 0 to 10, each equal to the item's position in the list. Looking an item
 * up by that number or by index therefore gives the same result, but only while the order is kept.
 * Every categoryId in SAMPLE_PRODUCTS (1 to 9) is one of these numbers. The second and third
 * arguments are the Bangla and English labels.
 */
val BIKROY_CATEGORY_LIST = listOf(
    BikroyCategoryItem(0, "সব ক্যাটাগরি", "All Ads", "all", 0xFF009877L),
    BikroyCategoryItem(1, "মোবাইল ফোন", "Mobiles", "phone", 0xFF0284C7L),
    BikroyCategoryItem(2, "কম্পিউটার", "Electronics", "laptop", 0xFF4F46E5L),
    BikroyCategoryItem(3, "বাইক ও গাড়ি", "Vehicles", "bike", 0xFFD97706L),
    BikroyCategoryItem(4, "টিভি ও হোম", "Home & Living", "tv", 0xFF0D9488L),
    BikroyCategoryItem(5, "আসবাবপত্র", "Furniture", "furniture", 0xFF9333EAL),
    BikroyCategoryItem(6, "প্রাণী ও পেটস", "Pets & Animals", "pets", 0xFF16A34AL),
    BikroyCategoryItem(7, "পোশাক", "Fashion", "clothing", 0xFFDB2777L),
    BikroyCategoryItem(8, "কসমেটিকস", "Cosmetics", "cosmetics", 0xFFE11D48L),
    BikroyCategoryItem(9, "খাদ্য", "Food & Agro", "food", 0xFFEA580CL),
    BikroyCategoryItem(10, "অন্যান্য", "Others", "others", 0xFF475569L)
)

/**
 * Index 0 is the whole-city choice. In each sample product, areaIndex is the index of its area in
 * this list, districtBn holds that entry's Bangla text, and districtEn holds its English text.
 * Reordering this list breaks those links.
 */
val RANGPUR_CITY_AREAS = listOf(
    "পুরো রংপুর শহর" to "All Rangpur City",
    "জাহাজ কোম্পানি মোড়" to "Jahaj Company More",
    "ধাপ মেডিকেল মোড়" to "Dhap Medical More",
    "শাপলা চত্বর" to "Shapla Chattar",
    "লালবাগ ও পার্ক মোড়" to "Lalbag & Park More",
    "কাচারী বাজার" to "Kachari Bazar",
    "মডার্ন মোড়" to "Modern More",
    "জিলা স্কুল মোড়" to "Zilla School More",
    "প্রেসক্লাব ও পায়রা চত্বর" to "Press Club & Payra Chattar"
)

/**
 * The first arguments run 1 to 13 in list order. Each second argument in the ProductPhoto entries
 * of SAMPLE_PRODUCTS is one of these first arguments; for example, the first listing uses 1 and 6.
 * The last argument ranges over 1 to 10, with some values repeated (1, 3 and 4 each appear twice),
 * and each of those values is also a first argument in BIKROY_CATEGORY_LIST.
 */
val STUDIO_PHOTO_PRESETS = listOf(
    StudioPresetPhoto(1, "স্মার্টফোন ফ্রন্ট ভিউ", "Smartphone Front", 1),
    StudioPresetPhoto(2, "ল্যাপটপ কিবোর্ড ভিউ", "Laptop Keyboard", 2),
    StudioPresetPhoto(3, "বাইক সাইড প্রোফাইল", "Bike Side View", 3),
    StudioPresetPhoto(4, "স্মার্ট টিভি ৪কে ডিসপ্লে", "Smart TV 4K", 4),
    StudioPresetPhoto(5, "সেগুন কাঠের সোফা", "Teak Sofa", 5),
    StudioPresetPhoto(6, "ডিএসএলআর ক্যামেরা বডি", "DSLR Camera", 1),
    StudioPresetPhoto(7, "গিয়ার বাইসাইকেল", "Gear Bicycle", 3),
    StudioPresetPhoto(8, "আইপিএস ও সোলার প্যানেল", "IPS & Solar", 4),
    StudioPresetPhoto(9, "পোষা প্রাণী ও বিড়াল", "Pet & Kitten", 6),
    StudioPresetPhoto(10, "পোশাক ও ফ্যাশন ওয়্যার", "Fashion & Apparel", 7),
    StudioPresetPhoto(11, "কসমেটিকস ও বিউটি কিট", "Cosmetics & Skincare", 8),
    StudioPresetPhoto(12, "খাঁটি খাবার ও ফলমূল", "Organic Food", 9),
    StudioPresetPhoto(13, "অন্যান্য প্রয়োজনীয় পণ্য", "General Item", 10)
)

/**
 * Each text comes as a Bangla (Bn) and English (En) pair; condition is Bangla only. Prices are
 * whole taka as Int, ready for formatBdtPrice. postedAgoBn/En are prebuilt display text, so they
 * cannot be sorted as a time.
 */
val SAMPLE_PRODUCTS = listOf(
    MarketProduct(
        id = 101,
        titleBn = "Samsung Galaxy S23 Ultra 5G (12/256 GB) ফুল বক্স",
        titleEn = "Samsung Galaxy S23 Ultra 5G (12/256 GB) Full Box",
        priceBdt = 78500,
        condition = "যেমন নতুন",
        locationBn = "জাহাজ কোম্পানি মোড়, রংপুর",
        locationEn = "Jahaj Company More, Rangpur",
        ownerUid = "seller_ariful_1",
        ownerEmail = "ariful.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 1,
        phone = "01711223344",
        sellerName = "আরিফুল ইসলাম",
        descriptionBn = "অফিসিয়াল বক্সসহ সম্পূর্ণ ফ্রেশ কন্ডিশন। সাথে অরিজিনাল এস-পেন ও ৪৫ ওয়াট ফাস্ট চার্জার আছে। কোনো স্ক্র্যাচ বা ডেন্ট নেই। জাহাজ কোম্পানি মোড়ে এসে সরাসরি হাতে চালিয়ে চেক করে নিতে পারবেন।",
        descriptionEn = "Full boxed official condition with S-Pen and 45W charger. Direct inspection at Jahaj Company More, Rangpur City.",
        areaIndex = 1,
        districtBn = "জাহাজ কোম্পানি মোড়",
        districtEn = "Jahaj Company More",
        photos = listOf(
            ProductPhoto("p1_1", 1, "ডিসপ্লে ও ফ্রন্ট ভিউ", "Front Display View"),
            ProductPhoto("p1_2", 6, "ক্যামেরা লেন্স ও বডি", "Camera & Body")
        ),
        postedAgoBn = "১ ঘণ্টা আগে",
        postedAgoEn = "1 hour ago",
        isFeatured = true,
        sellerBadgeBn = "ভেরিফাইড মেম্বার",
        sellerBadgeEn = "Verified Member",
        featuredHighlightBn = "জাহাজ কোম্পানি মোড়ে সরাসরি চেক করার সুবিধা"
    ),
    MarketProduct(
        id = 102,
        titleBn = "Yamaha FZS V3 Deluxe ABS (ম্যাট ব্ল্যাক)",
        titleEn = "Yamaha FZS V3 Deluxe ABS (Matte Black)",
        priceBdt = 192000,
        condition = "খুব ভালো",
        locationBn = "ধাপ মেডিকেল মোড়, রংপুর",
        locationEn = "Dhap Medical More, Rangpur",
        ownerUid = "seller_kamrul_2",
        ownerEmail = "kamrul.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 3,
        phone = "01819876543",
        sellerName = "ডাঃ কামরুল হাসান",
        descriptionBn = "ব্যক্তিগত ব্যবহারের বাইক, মোট ১৫,২০০ কিমি চলেছে। ডিজিটাল নাম্বার প্লেট, স্মার্ট কার্ড ও ট্যাক্স টোকেন আপ-টু-ডেট। ধাপ মেডিকেলের সামনে সরাসরি দেখে টেস্ট রাইড নিতে পারেন।",
        descriptionEn = "Personal use, 15,200 km run. Smart card & tax token valid. Test ride available at Dhap Medical More.",
        areaIndex = 2,
        districtBn = "ধাপ মেডিকেল মোড়",
        districtEn = "Dhap Medical More",
        photos = listOf(
            ProductPhoto("p2_1", 3, "বাইকের ডানদিকের ভিউ", "Right Side Full View")
        ),
        postedAgoBn = "৩ ঘণ্টা আগে",
        postedAgoEn = "3 hours ago",
        isFeatured = true,
        sellerBadgeBn = "ভেরিফাইড মেম্বার",
        sellerBadgeEn = "Verified Member",
        featuredHighlightBn = "কাগজপত্র ১০০% ওকে"
    ),
    MarketProduct(
        id = 103,
        titleBn = "Dell XPS 13 Core i7 11th Gen (16GB / 512GB SSD)",
        titleEn = "Dell XPS 13 Core i7 11th Gen (16GB / 512GB SSD)",
        priceBdt = 64000,
        condition = "যেমন নতুন",
        locationBn = "লালবাগ ও পার্ক মোড়, রংপুর",
        locationEn = "Lalbag & Park More, Rangpur",
        ownerUid = "seller_tanvir_3",
        ownerEmail = "tanvir.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 2,
        phone = "01911223344",
        sellerName = "তানভীর আহমেদ",
        descriptionBn = "১৬ জিবি র্যাম, ৫১২ জিবি এনভিএমই এসএসডি, ফুল এইচডি ইনফিনিটি ডিসপ্লে। ব্যাটারি ব্যাকআপ ৫+ ঘণ্টা। সাথে অরিজিনাল ডেল টাইপ-সি চার্জার ও ব্যাগ দেওয়া হবে।",
        descriptionEn = "16GB RAM, 512GB NVMe SSD, 5+ hours battery. Original Dell Type-C charger included.",
        areaIndex = 4,
        districtBn = "লালবাগ ও পার্ক মোড়",
        districtEn = "Lalbag & Park More",
        photos = listOf(
            ProductPhoto("p3_1", 2, "ল্যাপটপ ওপেন ভিউ", "Dell Open Screen View")
        ),
        postedAgoBn = "৫ ঘণ্টা আগে",
        postedAgoEn = "5 hours ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 104,
        titleBn = "Sony Bravia 55\" 4K Smart Google TV",
        titleEn = "Sony Bravia 55\" 4K Smart Google TV",
        priceBdt = 46500,
        condition = "খুব ভালো",
        locationBn = "কাচারী বাজার, রংপুর",
        locationEn = "Kachari Bazar, Rangpur",
        ownerUid = "seller_rafiq_4",
        ownerEmail = "rafiq.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 4,
        phone = "01511223344",
        sellerName = "রফিকুল ইসলাম",
        descriptionBn = "বাসার লিভিং রুমে ব্যবহৃত সনি ব্র্যাভিয়া ৪কে স্মার্ট টিভি। ইউটিউব, নেটফ্লিক্স ও ভয়েস রিমোট সব পারফেক্ট কাজ করে।",
        descriptionEn = "Sony Bravia 4K HDR Google TV with voice remote in great condition.",
        areaIndex = 5,
        districtBn = "কাচারী বাজার",
        districtEn = "Kachari Bazar",
        photos = listOf(
            ProductPhoto("p4_1", 4, "৫৫ ইঞ্চি ৪কে ডিসপ্লে", "55 Inch 4K Display")
        ),
        postedAgoBn = "১ দিন আগে",
        postedAgoEn = "1 day ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 105,
        titleBn = "চিটাগাং সেগুন কাঠের ৫ সিটের সোফা সেট",
        titleEn = "Chittagong Teak Wood 5-Seater Sofa Set",
        priceBdt = 28000,
        condition = "খুব ভালো",
        locationBn = "শাপলা চত্বর, রংপুর",
        locationEn = "Shapla Chattar, Rangpur",
        ownerUid = "seller_mahmud_5",
        ownerEmail = "mahmud.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 5,
        phone = "01755667788",
        sellerName = "মাহমুদুল হাসান",
        descriptionBn = "খাঁটি সেগুন কাঠের তৈরি ৫ সিটের সোফা সেট এবং ফোম কভারসহ। বাসা পরিবর্তনের কারণে বিক্রি করা হচ্ছে।",
        descriptionEn = "Solid teak wood 5-seater sofa set with cushions.",
        areaIndex = 3,
        districtBn = "শাপলা চত্বর",
        districtEn = "Shapla Chattar",
        photos = listOf(
            ProductPhoto("p5_1", 5, "সেগুন কাঠের সোফা সেট", "Teak Sofa Set")
        ),
        postedAgoBn = "১ দিন আগে",
        postedAgoEn = "1 day ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 106,
        titleBn = "সাদা পার্শিয়ান বিড়াল ছানা (ভ্যাকসিনেটেড)",
        titleEn = "White Persian Kitten (Vaccinated)",
        priceBdt = 8500,
        condition = "নতুন",
        locationBn = "জিলা স্কুল মোড়, রংপুর",
        locationEn = "Zilla School More, Rangpur",
        ownerUid = "seller_sadia_6",
        ownerEmail = "sadia.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 6,
        phone = "01622334455",
        sellerName = "সাদিয়া আফরিন",
        descriptionBn = "৩ মাস বয়সী সম্পূর্ণ সুস্থ ও লিটার ট্রেইনড ট্রিপল কোট পার্শিয়ান বিড়াল ছানা।",
        descriptionEn = "3-month-old litter-trained triple coat Persian kitten.",
        areaIndex = 7,
        districtBn = "জিলা স্কুল মোড়",
        districtEn = "Zilla School More",
        photos = listOf(
            ProductPhoto("p6_1", 9, "পার্শিয়ান বিড়াল ছানা", "Persian Kitten")
        ),
        postedAgoBn = "২ দিন আগে",
        postedAgoEn = "2 days ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 107,
        titleBn = "প্রিমিয়াম মেনজ ব্লেজার ও পাঞ্জাবি কম্বো",
        titleEn = "Premium Men's Blazer & Panjabi Combo",
        priceBdt = 2400,
        condition = "নতুন",
        locationBn = "প্রেসক্লাব ও পায়রা চত্বর, রংপুর",
        locationEn = "Press Club & Payra Chattar, Rangpur",
        ownerUid = "seller_fashion_7",
        ownerEmail = "fashion.rangpur@example.com",
        isVerifiedSeller = false,
        categoryId = 7,
        phone = "01788990011",
        sellerName = "রংপুর ফ্যাশন হাউস",
        descriptionBn = "ইমপোর্টেড ফেব্রিকের স্লিম ফিট ব্লেজার (সাইজ L/XL)। মাত্র একবার ট্রায়াল দেওয়া হয়েছে।",
        descriptionEn = "Imported slim-fit blazer (Size L/XL), brand new condition.",
        areaIndex = 8,
        districtBn = "প্রেসক্লাব ও পায়রা চত্বর",
        districtEn = "Press Club & Payra Chattar",
        photos = listOf(
            ProductPhoto("p7_1", 10, "প্রিমিয়াম ব্লেজার", "Premium Blazer")
        ),
        postedAgoBn = "২ দিন আগে",
        postedAgoEn = "2 days ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 108,
        titleBn = "অরিজিনাল কোরিয়ান স্কিনকেয়ার ও মেকআপ কিট",
        titleEn = "Authentic Korean Skincare & Makeup Kit",
        priceBdt = 1850,
        condition = "নতুন",
        locationBn = "জাহাজ কোম্পানি মোড়, রংপুর",
        locationEn = "Jahaj Company More, Rangpur",
        ownerUid = "seller_nusrat_8",
        ownerEmail = "nusrat.rangpur@example.com",
        isVerifiedSeller = false,
        categoryId = 8,
        phone = "01833445566",
        sellerName = "নুসরাত জাহান",
        descriptionBn = "সম্পূর্ণ ইনট্যাক্ট বক্সসহ কোরিয়ান স্কিনকেয়ার সিরাম ও ময়েশ্চারাইজার কম্বো প্যাক।",
        descriptionEn = "Sealed authentic Korean skincare serum and moisturizer set.",
        areaIndex = 1,
        districtBn = "জাহাজ কোম্পানি মোড়",
        districtEn = "Jahaj Company More",
        photos = listOf(
            ProductPhoto("p8_1", 11, "কসমেটিকস কিট", "Cosmetics Kit")
        ),
        postedAgoBn = "৩ দিন আগে",
        postedAgoEn = "3 days ago",
        isFeatured = false
    ),
    MarketProduct(
        id = 109,
        titleBn = "রংপুরের ঐতিহ্যবাহী হাঁড়িভাঙ্গা আম ও খাঁটি ঘি",
        titleEn = "Rangpur Haribhanga Mango & Pure Ghee Pack",
        priceBdt = 1200,
        condition = "নতুন",
        locationBn = "মডার্ন মোড়, রংপুর",
        locationEn = "Modern More, Rangpur",
        ownerUid = "seller_organic_9",
        ownerEmail = "organic.rangpur@example.com",
        isVerifiedSeller = true,
        categoryId = 9,
        phone = "01744556677",
        sellerName = "রংপুর অর্গানিক ফুডস",
        descriptionBn = "১০০% কেমিক্যালমুক্ত ঘরোয়া গাওয়া ঘি (১ কেজি জার)। সরাসরি দেখে ও স্বাদ নিয়ে কিনতে পারবেন।",
        descriptionEn = "100% pure homemade cow ghee (1kg jar) in Rangpur.",
        areaIndex = 6,
        districtBn = "মডার্ন মোড়",
        districtEn = "Modern More",
        photos = listOf(
            ProductPhoto("p9_1", 12, "খাঁটি অর্গানিক ফুড", "Organic Food")
        ),
        postedAgoBn = "৩ দিন আগে",
        postedAgoEn = "3 days ago",
        isFeatured = false
    )
)

/**
 * Apart from the first entry, each id equals an ownerUid in SAMPLE_PRODUCTS, and the email and
 * phone are the same as that listing's. Products 101 to 103 therefore have a matching user record
 * here; the other sample owners do not. The role string is plain data: isAdminUser decides admin
 * status by email alone, never by this field. adsCount and joinedDate are stored values, not
 * computed from the product list.
 */
val INITIAL_PLATFORM_USERS = listOf(
    ManagedPlatformUser(
        id = "admin_main",
        name = "সাইট অ্যাডমিন (অ্যাডমিন)",
        email = ADMIN_EMAIL,
        phone = "01700000000",
        location = "জাহাজ কোম্পানি মোড়",
        role = "ADMIN",
        isVerified = true,
        isSuspended = false,
        adsCount = 5,
        joinedDate = "প্রধান অ্যাডমিন"
    ),
    ManagedPlatformUser(
        id = "seller_ariful_1",
        name = "আরিফুল ইসলাম",
        email = "ariful.rangpur@example.com",
        phone = "01711223344",
        location = "জাহাজ কোম্পানি মোড়",
        role = "USER",
        isVerified = true,
        isSuspended = false,
        adsCount = 3,
        joinedDate = "৩ মাস আগে"
    ),
    ManagedPlatformUser(
        id = "seller_kamrul_2",
        name = "ডাঃ কামরুল হাসান",
        email = "kamrul.rangpur@example.com",
        phone = "01819876543",
        location = "ধাপ মেডিকেল মোড়",
        role = "USER",
        isVerified = true,
        isSuspended = false,
        adsCount = 2,
        joinedDate = "১ মাস আগে"
    ),
    ManagedPlatformUser(
        id = "seller_tanvir_3",
        name = "তানভীর আহমেদ",
        email = "tanvir.rangpur@example.com",
        phone = "01911223344",
        location = "লালবাগ ও পার্ক মোড়",
        role = "USER",
        isVerified = true,
        isSuspended = false,
        adsCount = 1,
        joinedDate = "২ সপ্তাহ আগে"
    )
)

/**
 * The single notice is active and shown on the home banner.
 */
val INITIAL_EMERGENCY_NOTICES = listOf(
    EmergencyNotice(
        id = "notice_1",
        title = "অগ্রিম লেনদেন করা থেকে বিরত থাকুন",
        message = "সরাসরি দেখা করে পণ্য যাচাই করে ক্রয়-বিক্রয় করুন। বিকাশ বা নগদে অগ্রিম টাকা পাঠাবেন না।",
        severity = "নিরাপত্তা সতর্কবার্তা",
        isActive = true
    )
)

/**
 * Returns true only when the user is non-null, has an email, and that email equals ADMIN_EMAIL
 * ignoring case. A null user or a null email falls through the safe calls to null, and the
 * comparison with true turns that into false. For example, an upper-case variant of the admin
 * address still counts as admin.
 */
fun isAdminUser(user: AuthenticatedUser?): Boolean {
    return user?.email?.equals(ADMIN_EMAIL, ignoreCase = true) == true
}

/**
 * The checks run in order and the first one that matches decides: no user, then admin or override,
 * then owner uid, then owner email. isAdminOverride defaults to false, so callers that omit it get
 * only the per-user checks.
 */
fun canUserModifyProduct(
    product: MarketProduct,
    user: AuthenticatedUser?,
    isAdminOverride: Boolean = false
): Boolean {
    // This check comes before the override, so a signed-out caller is refused even when
    // isAdminOverride is true.
    if (user == null) return false
    // An admin or an explicit override may modify any product, whoever its owner is.
    if (isAdminUser(user) || isAdminOverride) return true
    // The isNotBlank guard stops a product with a blank ownerUid from matching a user whose uid is
    // also blank.
    if (product.ownerUid.isNotBlank() && product.ownerUid == user.uid) return true
    // This is a fallback for users whose uid differs from ownerUid but who share the listing's
    // email. The match ignores case, and the blank guard stops an empty ownerEmail from matching
    // an empty user email. For example, product 101 accessed by a user with another uid but the
    // same address in different letter case is allowed here.
    if (product.ownerEmail.isNotBlank() && product.ownerEmail.equals(user.email, ignoreCase = true)) return true
    // Any signed-in user who is not an admin and matches neither the uid nor the email is refused.
    return false
}

/**
 * The function builds the grouped number once and then either returns it as ASCII or maps its
 * digits to Bangla. Negative prices keep their minus sign through both paths; for example, -1200
 * becomes "Tk -1,200" or "৳ -১,২০০".
 */
fun formatBdtPrice(price: Int, isBangla: Boolean = true): String {
    // Locale.US gives ASCII digits grouped by commas whatever the device's locale: 78500 becomes
    // "78,500", which this function returns as "৳ ৭৮,৫০০" or "Tk 78,500".
    val nf = String.format(java.util.Locale.US, "%,d", price)
    // The English path returns early, so only the Bangla path pays for the character-by-character
    // digit mapping.
    if (!isBangla) return "Tk $nf"
    // The array index equals the digit value, so position 7 holds the Bangla seven. The order of
    // these characters must stay 0 through 9.
    val banglaDigits = charArrayOf('০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯')
    // The builder collects the converted characters in the same order as the grouped text, so the
    // comma positions are preserved.
    val sb = StringBuilder()
    // Each character of the formatted text is either an ASCII digit, a grouping comma, or a
    // leading minus sign.
    for (ch in nf) {
        // This range test selects only ASCII digits, which Locale.US guarantees the formatter
        // produced.
        if (ch in '0'..'9') {
            // Subtracting the '0' character gives the digit's numeric value, 0 to 9, which is used
            // as the array index. For example, '8' minus '0' is 8, which selects the Bangla eight.
            sb.append(banglaDigits[ch - '0'])
        } else {
            // Commas and a minus sign are copied unchanged, which is why "78,500" keeps its comma
            // as "৭৮,৫০০".
            sb.append(ch)
        }
    }
    // The taka sign and a space go before the converted digits, matching the "Tk " prefix used on
    // the English path.
    return "৳ $sb"
}

/**
 * unreadCount is 1 because the thread holds one message and none of its messages has isFromAdmin
 * set. That field must be updated along with messages.
 */
val INITIAL_SUPPORT_THREADS = listOf(
    SupportChatThread(
        threadId = "thread_1",
        userName = "আরিফুল ইসলাম",
        userPhone = "01711223344",
        userAreaBn = "জাহাজ কোম্পানি মোড়",
        topicBn = "বিজ্ঞাপন ফিচার্ড করার নিয়ম জানতে চাই",
        isResolved = false,
        unreadCount = 1,
        messages = listOf(
            SupportChatMessage(
                id = "m_1",
                senderName = "আরিফুল ইসলাম",
                isFromAdmin = false,
                text = "আসসালামু আলাইকুম, আমার ফোনের বিজ্ঞাপনটি টপ/ফিচার্ড করতে চাচ্ছি।",
                timeBn = "১০ মিনিট আগে"
            )
        )
    )
)
