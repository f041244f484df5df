/*
 * Maps profile privacy options to the lowercase strings that stand for them. Each
 * ProfilePrivacyType constant stores one such string and toString returns it. The static getTYPE
 * takes a string and hands one back.
 */
package com.norrovel.dating.lib.utils;

public class FieldTypeUtils {
    public enum ProfilePrivacyType {
        LivingWith("hide_living_with"), OnlyFavoriteCanSee("only_favorite_cansee"), HideFromAll("hidden_from_all"),
        HideOnline("hidden_online"), RecommendOnly("hidden_account_from_guest"), HideFromMyCity("hide_from_same_city"),
        OnlySameCountryCanSee("only_same_country_can_see"), BlockWinkMessage("not_accepting_flirting"),
        GenderPrivacy("hidden_by_gender_value"), OnlyMyStateCanSee("only_same_state_can_see"), ShowLocation("hide_gps_info");
        ProfilePrivacyType(String name) {
            this.name = name;
        }

        /**
         * Set once by the constructor and read only by toString, so ShowLocation, for example,
         * yields "hide_gps_info" rather than its constant name.
         */
        private String name;
        /**
         * Every branch returns a string equal to the argument, and an unmatched or null argument
         * falls through to the same value, so the result always equals the input. The chain checks
         * "hide_map_on_userprofile", which no constant carries, and does not list
         * "hidden_by_gender_value" or "hide_gps_info".
         */
        public static String getTYPE(String type) {
            if ("hide_living_with".equals(type)) {
                return "hide_living_with";
            } else if ("only_favorite_cansee".equals(type)) {
                return "only_favorite_cansee";
            } else if ("hidden_from_all".equals(type)) {
                return "hidden_from_all";
            } else if ("hidden_online".equals(type)) {
                return "hidden_online";
            } else if ("hidden_account_from_guest".equals(type)) {
                return "hidden_account_from_guest";
            } else if ("hide_from_same_city".equals(type)) {
                return "hide_from_same_city";
            } else if ("only_same_country_can_see".equals(type)) {
                return "only_same_country_can_see";
            } else if ("not_accepting_flirting".equals(type)) {
                return "not_accepting_flirting";
            } else if ("only_same_state_can_see".equals(type)) {
                return "only_same_state_can_see";
            } else if ("hide_map_on_userprofile".equals(type)) {
                return "hide_map_on_userprofile";
            }
            return type;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
