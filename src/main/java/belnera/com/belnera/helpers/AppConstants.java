/*
 * Holds string keys shared across the app, plus one HTTP status code, all as static fields of the
 * nested Keys class so every class can refer to an entry by the same name. The fields are not
 * final, so code anywhere can reassign one at run time and every later read sees the new value.
 * Each key's text is matched exactly wherever it is stored and read, so changing a string breaks
 * access to values already saved under the old one.
 */
package belnera.com.belnera.helpers;

/**
 * Constants used for the application
 */

public final class AppConstants {
    public final static class Keys {
        /**
         * 400 is the HTTP status code for a bad request.
         */
        public static int badRequestCode = 400;
        public static String accessTokenKey = "access_token";
        public static String bundleKey = "bundle";
        public static String chefLogin = "chef_login";
        public static String categoryId = "categoryID";
        public static String cityName = "cityName";
        public static String cityId = "cityID";
        public static String placeName = "placeName";
        public static String placeId = "placeID";
        public static String foodType = "foodType";
        public static String cuisineType = "cuisineType";
        public static String latitude = "latitude";
        public static String longitude = "longitude";
        /**
         * Holds the same text as accessTokenKey, so code using either name reads or writes the
         * same entry.
         */
        public static String accessToken = "access_token";
        public static String userLoggedIn = "userLoggedIn";
        public static String userId = "userId";
        public static String userEmail = "userEmail";
        public static String userName = "userName";
        /**
         * Unlike most keys here this one is in snake_case; the exact text, not the field name, is
         * what has to match where the value is stored and read.
         */
        public static String userPhone = "user_phone";
        public static String chefId = "chefId";
        public static String chefName = "chefName";
        public static String chefBeestroName = "chefBeestroName";
        public static String chefCity = "chefCity";
        public static String chefState = "chefState";
        public static String chefLocality = "chefLocality";
        public static String chefImage = "chefImage";
        public static String chefLocalityId = "chefLocalityId";
        public static String chefCityId = "chefCityId";
        public static String streetNo = "street_no";
        public static String streetName = "street_name";
        public static String streetLandmark = "street_landmark";
        public static String streetPincode = "street_pincode";
        public static String totalFoodAmount = "totalFoodAmount";
        public static String amountVat = "amount_vat";
        public static String amountServiceTax = "amount_service_tax";
        public static String vatToInclude = "vat_to_include";
        public static String itemId = "item_id";
        public static String itemQty = "item_qty";
        public static String itemPrice = "item_price";
        public static String tabPosition = "tabPosition";
        public static String loadTypeUrl = "loadTypeUrl";
        public static String userNamePayu = "userName_payu";
        public static String flatNoCheckout = "flatNoCheckout";
        public static String apartmentNameCheckout = "apartmentNameCheckout";
        public static String landmarkCheckout = "landmarkCheckout";
        public static String pincodeCheckout = "pincodeCheckout";
        /**
         * The text ends in "CheckOut" with a capital O, unlike the other checkout keys, and
         * lookups are case-sensitive.
         */
        public static String specialInstructCheckout = "specialInstructCheckOut";
        public static String stateCheckout = "stateCheckout";
        public static String cityCheckout = "cityCheckout";
        public static String localityCheckout = "localityCheckout";
        public static String deliveryType = "deliveryType";
        public static String paymentSignIn = "payment_sign_in";
        public static String selectedAddressId = "selected_address_id";
        public static String selectedTimeSlot = "selected_time_slot";
    }
}
