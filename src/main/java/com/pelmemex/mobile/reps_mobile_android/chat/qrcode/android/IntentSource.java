package com.pelmemex.mobile.reps_mobile_android.chat.qrcode.android;

/** Enumeration of the different ways a user can enter a barcode. */
public enum IntentSource {
  NATIVE_APP_INTENT, // User launching straight into the decoder from within this app
  PRODUCT_SEARCH_LINK, // User launching from a Product Search link
  ZXING_LINK,          // User launching from a zxing.appspot.com or other web barcode scanner link
  /**
   * ordinal() follows declaration order, so reordering constants changes their ordinal values.
   */
  NONE                 // User launching into the app without an explicit barcode scan request
}
