/*
 * Four nested enums each pair a constant with one fixed string that callers read through getValue:
 * language codes, preference keys, bundle keys and server endpoints. For most constants the string
 * differs from the constant name, so code must call getValue rather than name or toString. Only
 * the endpoint enum changes its strings, rewriting the default host from the kpi.server system
 * property as its constants are built.
 */
package com.zaldelix.kpi.utils;

public class Enum {
    /**
     * Codes are lower case, so EN.getValue() gives "en" while EN.name() gives "EN".
     */
    public enum LANG {
        EN("en"),
        TH("th");

        private String lang;

        LANG(String lang) {
            this.lang = lang;
        }

        public String getValue() {
            return this.lang;
        }
    }

    /**
     * Each value here matches its constant name exactly, so getValue and name return the same text
     * for these four keys.
     */
    public enum PREFS_KEY {
        KPI_PREFERENCE("KPI_PREFERENCE"),
        KPI_PREFERENCE_LANG("KPI_PREFERENCE_LANG"),
        KPI_PREFERENCE_MYPROFILE("KPI_PREFERENCE_MYPROFILE"),
        KPI_PREFERENCE_PSURVEYPROFILESTATE("KPI_PREFERENCE_PSURVEYPROFILESTATE")
        ;
        private String prefs_key;

        PREFS_KEY(String prefs_key) {
            this.prefs_key = prefs_key;
        }

        public String getValue() {
            return this.prefs_key;
        }
    }

    /**
     * Every value in this enum is distinct, and matching is case-sensitive: the payment keys from
     * KEY_IPAYMENT_INSURANCE_NAME on use upper-case values such as "PREMIUM", unlike the
     * lower-case rest.
     */
    public enum BUNDLE_KEY {
        KEY_URL ("url"),
        KEY_URL_DATA("url_data"),
        KEY_LAT_LNG ("latlng"),
        KEY_TITLE("title"),
        KEY_COUNTRY("country"),
        KEY_ADDRESS("address"),
        KEY_PHONE("phone"),
        KEY_PHONE_CALL("phone_call"),
        KEY_FAX("fax"),
        KEY_MAIL("mail"),
        KEY_WEBSITE("website"),
        KEY_GARAGE_LIST_TYPE("garage_list_type"),
        KEY_NAME("name"),
        KEY_REGISTRATION_NUMBER("registration_number"),
        KEY_CLAIM_NUMBER("claim_number"),
        KEY_CLAIM_DATE("claim_date"),
        KEY_CLAIM_INFO("claim_info"),
        KEY_PSURVEY_INFO("psurvey_info"),
        KEY_INS_TYPE("ins_type"),
        KEY_IS_SCHENGEN("schengen"),
        KEY_COUNT_PEOPLE("countpeople"),
        KEY_PLAN_NAME("planname"),
        KEY_PLAN_TYPE("plantype"),
        KEY_PLAN_FROM("planfrom"),
        KEY_PLAN_TO("planto"),
        KEY_PLAN_PRICE("planprice"),
        KEY_PLAN_DAY1("planday1"),
        KEY_PLAN_DAY2("planday2"),
        KEY_COUNT_DAY("countday"),
        KEY_INVOICE("invoice"),
        //------------- lang -------------------
        KEY_LANG("lang"),
        //------------- person 1 -------------------
        KEY_FIRSTNAME1("firstname1"),
        KEY_LASTNAME1("lastname1"),
        KEY_CARDTYPE1("cardtype1"),
        KEY_CARDNUMBER1("cardnumber1"),
        KEY_BIRTHDAY1("birthday1"),
        KEY_ADDRESSMAIN1("addressmain1"),
        KEY_ADDRESSSUB1("addresssub1"),
        KEY_SUBDISTRICT1("subdistrict1"),
        KEY_DISTRICT1("district1"),
        KEY_PROVINCE1("province1"),
        KEY_POSTALCODE1("postalcode1"),
        KEY_PHONE1("phone1"),
        KEY_MOBILE1("mobile1"),
        KEY_EMAIL1("email1"),
        KEY_BENEFICIARY1("beneficiary1"),
        KEY_RELATION1("relation1"),
        /**
         * These keys are the unsuffixed counterparts of the person-1 keys above, e.g. "firstname"
         * beside "firstname1", so a map holding both sets keeps them apart.
         */
        KEY_FIRSTNAME ("firstname"),
        KEY_LASTNAME ("lastname"),
        KEY_CARDTYPE ("cardtype"),
        KEY_CARDNUMBER ("cardnumber"),
        KEY_BIRTHDAY ("birthday"),
        KEY_BENEFICIARY ("beneficiary"),
        KEY_RELATION ("relation"),
        KEY_IPAYMENT_TYPE ("ipayment_type"),
        KEY_IPAYMENT_INSURANCE_NAME("INSURANCE_NAME"),
        KEY_IPAYMENT_INVOICE_NUMBER("INVOICE_NUMBER"),
        KEY_IPAYMENT_INSURANCE_NUMBER("INSURANCE_NUMBER"),
        KEY_IPAYMENT_CAR_LICENSE("CAR_LICENSE"),
        KEY_IPAYMENT_PREMIUM("PREMIUM"),
        KEY_FROM_IPAYMENT("FROM_IPAYMENT")
        ;
        private String bundle_key;

        BUNDLE_KEY(String bundle_key) {
            this.bundle_key = bundle_key;
        }

        public String getValue() {
            return this.bundle_key;
        }
    }

    /**
     * Endpoint addresses; entries ending in "=" expect the caller to append a query value, and one
     * entry holds format placeholders instead.
     */
    public enum URLS {
        URL_CLAIM("https://mobileapp.insurer.example/app/CMS/claim.php"),
        URL_UPLOAD_IMG("https://mobileapp.insurer.example/app/CMS/uploadImage.php"),
        URL_UPLOAD_IMG_TEST("https://mobileapp.insurer.example/app/CMS/uploadImageSurveyNew.php"),
        URL_PSURVEY("https://mobileapp.insurer.example/app/CMS/apiSaveSurvey.php"),
        URL_SAVE_ACCESS_PSURVEY("https://mobileapp.insurer.example/app/CMS/apiSaveUserAccess.php"),
        /**
         * Ends at "claim_number=", so the caller concatenates the value, e.g. appending 12345
         * gives a query of claim_number=12345.
         */
        URL_VIEWCLAIM_CAR_NUMBER("https://mobileapp.insurer.example/app/CMS/apiClaim.php?claim_number="),
        /**
         * Holds two %s placeholders, car number first and claim number second, so it is filled
         * with String.format(getValue(), car, claim) rather than by concatenation.
         */
        URL_VIEWCLAIM_CLAIM_NUMBER ("https://mobileapp.insurer.example/app/CMS/apiClaim2.php?car_number=%s&claim_number=%s"),
        URL_PROVINCE_TH ("https://mobileapp.insurer.example/app/CMS/apiProvince.php"),
        URL_PROVINCE_ENG ("https://mobileapp.insurer.example/app/CMS/apiProvinceEng.php"),
        URL_DISTRICT("https://mobileapp.insurer.example/app/CMS/apiDistric.php?province_id="), //ดูอำเภอ
        URL_COUNTRY_SCHENGEN ("https://mobileapp.insurer.example/app/CMS/apiSchengen.php"),
        URL_COUNTRY_NONSCHENGEN ("https://mobileapp.insurer.example/app/CMS/apiNonschengen.php"),
        URL_PLAN_PRICE ("https://mobileapp.insurer.example/app/CMS/api.php"),
        URL_POLICY_NUMBER ("https://mobileapp.insurer.example/app/CMS/apiPolicyNumber.php"), //ค้นหากรมธรรม์
        URL_POLICY_INVOICE ("https://mobileapp.insurer.example/app/CMS/policy_invoice.php"),
        URL_BUY_INSURANCE ("https://mobileapp.insurer.example/app/CMS/i_insure.php"), //ซื้อประกัน
        URL_ISURE ("https://mobileapp.insurer.example/app/CMS/apiIsure.php"),
        URL_GARAGE ("https://mobileapp.insurer.example/app/CMS/apiGeneral.php"), //ค้นหาอู่
        URL_ISURE_PROVINCE ("https://mobileapp.insurer.example/app/CMS/apiIsureProvince.php"),
        /**
         * Ends at "province_name=", so the province name is appended directly after the equals
         * sign.
         */
        URL_ISURE_PROVINCE_STEP2("https://mobileapp.insurer.example/app/CMS/apiIsureSearch.php?province_name="),
        URL_GARAGE_PROVINCE ("https://mobileapp.insurer.example/app/CMS/apiGeneralProvince.php"),
        URL_ISURE_GARAGE_STEP2("https://mobileapp.insurer.example/app/CMS/apiGeneralSearch.php?province_name="), //ค้นหาอู่ step2
        URL_BRAND ("https://mobileapp.insurer.example/app/CMS/apiGeneralBrand.php"),
        URL_BRAND_STEP2("https://mobileapp.insurer.example/app/CMS/apiGeneralSearch3.php?brand="),
        URL_EMBASSY ("https://mobileapp.insurer.example/app/CMS/apiEmbassy.php"), //สถานทูต
        URL_BRANCH ("https://mobileapp.insurer.example/app/CMS/apiBranch.php"), //apiBranch
        URL_NEWS_PROMOTION ("https://mobileapp.insurer.example/app/CMS/apiPromotion.php"),
        /**
         * Ends with a slash, making it a base path to which a file name is appended.
         */
        URL_UPLOAD_PROMOTION("https://mobileapp.insurer.example/app/CMS/uploadPromotion/"),
        URL_IPAYMENT ("https://mobileapp.insurer.example/app/CMS/apiIpayment.php"),
        URL_IPAYMENT_POST("https://mobileapp.insurer.example/app/CMS/i_payment.php"),
        URL_PAYMENT_POST("https://mobileapp.insurer.example/app/CMS/payment_post.php"),
        URL_PAYMENT_POST2("https://mobileapp.insurer.example/app/CMS/payment_post2.php"),
        URL_PAYMENT_IINSURE("https://mobileapp.insurer.example/iinsure/"),
        /**
         * Its host differs from the default prefix, so the kpi.server replacement in the
         * constructor leaves this entry unchanged.
         */
        URL_PAYMENT_KBANK("https://rt05.kasikornbank.com/mobilepay/payment.aspx")
        ;

        private String url;
        /**
         * The rewrite runs once per constant when the enum class is first initialized, so setting
         * kpi.server after that has no effect. When the property is unset, getProperty returns the
         * default prefix itself and replace changes nothing; replace substitutes every occurrence,
         * and each entry that has the prefix holds it once, at the start.
         */
        URLS(String url) {
            // The system property kpi.server, when set, points the app at another server.
            this.url = url.replace("https://mobileapp.insurer.example",
                    System.getProperty("kpi.server", "https://mobileapp.insurer.example"));
        }

        public String getValue() {
            return this.url;
        }
    }
}
