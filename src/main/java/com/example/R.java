package com.example;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f060022;

    public static int purple_200 = 0x7f06005c;

    public static int purple_500 = 0x7f06005d;

    public static int purple_700 = 0x7f06005e;

    public static int teal_200 = 0x7f06006b;

    public static int teal_700 = 0x7f06006c;

    public static int white = 0x7f060071;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_logo = 0x7f080056;

    public static int ic_google_logo = 0x7f08007c;

    public static int ic_launcher_background = 0x7f08007d;

    public static int ic_launcher_foreground = 0x7f08007e;
  }

  public static final class font {
    private font() {}

    public static int hind_siliguri = 0x7f090000;

    public static int poppins = 0x7f090001;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;

    public static int ic_launcher_round = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f10001e;

    public static int default_web_client_id = 0x7f10003f;

    public static int firebase_project_id = 0x7f10004b;

    public static int firestore_database_id = 0x7f10004c;

    public static int gcm_defaultSenderId = 0x7f10004d;

    public static int google_api_key = 0x7f100059;

    public static int google_app_id = 0x7f10005a;

    public static int google_crash_reporting_api_key = 0x7f10005b;

    public static int google_storage_bucket = 0x7f10005c;

    public static int project_id = 0x7f10009a;
  }

  public static final class style {
    private style() {}

    public static int Theme_MyApplication = 0x7f110110;
  }
}
