/*
 * Groups the detail sections of a profile: basics, personal info, lifestyle, worth, other, and a
 * custom property bean. Three of those section types are defined below as static nested classes.
 * Only user_adhoc_property can be replaced through a setter; the other five sections are read-only
 * here and are null on a new object. Every section type is Serializable, which serializing this
 * bean needs, because Java serialization throws NotSerializableException for any field value that
 * is not.
 */
package com.norrovel.dating.lib.bean.profile;

import java.io.Serializable;

public class UserProfileDetailBean implements Serializable {
    private UserProfileBasicsBean basics;
    private UserProfilePersonalinfoBean personalinfo;
    private UserProfileLifestyleBean lifestyle;
    private UserProfileWorthBean worth;
    private UserProfileOtherBean other;
    private UserProfileCustomProperty user_adhoc_property;

    public UserProfileBasicsBean getBasics() {
        return basics;
    }

    public UserProfilePersonalinfoBean getPersonalinfo() {
        return personalinfo;
    }

    public UserProfileLifestyleBean getLifestyle() {
        return lifestyle;
    }

    public UserProfileWorthBean getWorth() {
        return worth;
    }

    public UserProfileOtherBean getOther() {
        return other;
    }

    public UserProfileCustomProperty getUser_adhoc_property() {
        return user_adhoc_property;
    }

    public void setUser_adhoc_property(UserProfileCustomProperty user_adhoc_property) {
        this.user_adhoc_property = user_adhoc_property;
    }

    /**
     * Being static, this class can be created without an enclosing UserProfileDetailBean. Each
     * lifestyle answer is a free-form String with a matching getter and setter.
     */
    public static class UserProfileLifestyleBean implements Serializable {
        private String drinking;
        private String smoking;
        private String have_children;
        private String want_children;
        private String have_pets;

        public String getDrinking() {
            return drinking;
        }

        public void setDrinking(String drinking) {
            this.drinking = drinking;
        }

        public String getSmoking() {
            return smoking;
        }

        public void setSmoking(String smoking) {
            this.smoking = smoking;
        }

        public String getHave_children() {
            return have_children;
        }

        public void setHave_children(String have_children) {
            this.have_children = have_children;
        }

        public String getWant_children() {
            return want_children;
        }

        public void setWant_children(String want_children) {
            this.want_children = want_children;
        }

        public String getHave_pets() {
            return have_pets;
        }

        public void setHave_pets(String have_pets) {
            this.have_pets = have_pets;
        }
    }

    /**
     * Income and net worth are Strings, so any range label or currency text passes through
     * untouched and must be parsed before any arithmetic.
     */
    public static class UserProfileWorthBean implements Serializable {
        private String income;
        private String net_worth;

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getNet_worth() {
            return net_worth;
        }

        public void setNet_worth(String net_worth) {
            this.net_worth = net_worth;
        }
    }

    public static class UserProfileOtherBean implements Serializable {
        private String car_owner;
        /**
         * learned_from_experience is public and also has accessors, so it can change through
         * either route. car_owner can only be reached through its accessors.
         */
        public String learned_from_experience;

        public String getCar_owner() {
            return car_owner;
        }

        public void setCar_owner(String car_owner) {
            this.car_owner = car_owner;
        }

        public String getLearned_from_experience() {
            return learned_from_experience;
        }

        public void setLearned_from_experience(String learned_from_experience) {
            this.learned_from_experience = learned_from_experience;
        }
    }
}
