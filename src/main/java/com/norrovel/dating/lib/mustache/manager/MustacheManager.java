/*
 * Keeps one process-wide set of option lists, each a MustacheBase subclass keyed by the string
 * codes the app stores. getInstance builds the singleton lazily, and init must run before the
 * lists hold anything. After that the getters hand out the same shared instances, so a selection
 * written on one list is seen by every caller. Profile lists and their filter twins are separate
 * objects with separate entries and state, though they share the subclass and its key tests. The
 * nested classes' key tests compare fixed literals that must match the keys init puts.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.mustache.MustacheBase;

/**
 * Holds every profile option list (gender, body type, income...): the keys the server stores and
 * the text shown. init fills them once at start. The filter lists ("getFilterX") are the same
 * options plus an "Any" key that clears the other choices (see App.initMustacheManager).
 */
public class MustacheManager {
    /**
     * Set only by getInstance, under the class lock, so at most one manager exists.
     */
    private static MustacheManager sInstance;

    private final MustacheGender mGender = new MustacheGender();
    private final MustacheMatchGender mMatchGender = new MustacheMatchGender();
    private final MustacheDistance mDistance = new MustacheDistance();
    /**
     * Holds the same distances as mDistance but has no "0" any-distance entry.
     */
    private final MustacheDistance mDistanceFilterWithoutAnyDistance = new MustacheDistance();
    private final MustacheHeight mHeight = new MustacheHeight();
    private final MustacheWeight mWeight = new MustacheWeight();
    private final MustacheBodyType mBodyType = new MustacheBodyType();
    /**
     * Filter twin of mBodyType: a separate instance of the same class, so isAverage works on its
     * keys, but its entries and selection stay apart from the profile list.
     */
    private final MustacheBodyType mFilterBodyType = new MustacheBodyType();
    private final MustacheEthnicity mEthnicity = new MustacheEthnicity();
    private final MustacheEthnicity mFilterEthnicity = new MustacheEthnicity();
    private final MustacheHairColor mHairColor = new MustacheHairColor();
    private final MustacheEyeColor mEyeColor = new MustacheEyeColor();
    private final MustacheReligion mReligion = new MustacheReligion();
    private final MustacheReligion mFilterReligion = new MustacheReligion();
    private final MustacheSmoking mSmoking = new MustacheSmoking();
    private final MustacheSmoking mFilterSmoking = new MustacheSmoking();
    private final MustacheDrinking mDrinking = new MustacheDrinking();
    private final MustacheHaveChildren mHaveChildren = new MustacheHaveChildren();
    private final MustacheWantChildren mWantChildren = new MustacheWantChildren();
    private final MustacheHavePets mHavePets = new MustacheHavePets();
    private final MustacheEducation mEducation = new MustacheEducation();
    private final MustacheOccupation mOccupation = new MustacheOccupation();
    private final MustacheIncome mIncome = new MustacheIncome();
    private final MustacheNetWorth mNetWorth = new MustacheNetWorth();
    private final MustacheAstrologicalSign mAstrologicalSign = new MustacheAstrologicalSign();
    private final MustachePersonality mPersonality = new MustachePersonality();
    private final MustachePersonality mFilterPersonality = new MustachePersonality();
    private final MustacheLanguage mLanguage = new MustacheLanguage();
    private final MustacheMusic mMusic = new MustacheMusic();
    private final MustachePolitical mPolitical = new MustachePolitical();
    private final MustacheDisability mDisability = new MustacheDisability();
    private final MustacheDisability mFilterDisability = new MustacheDisability();
    private final MustacheBeenPositiveFor mBeenPositiveFor = new MustacheBeenPositiveFor();
    private final MustacheBikeType mBikeType = new MustacheBikeType();
    private final MustacheBikeType mFilterBikeType = new MustacheBikeType();
    private final MustacheRidingHabits mRidingHabits = new MustacheRidingHabits();
    private final MustacheCarBrand mCarBrand = new MustacheCarBrand();
    private final MustacheTransgender mTransgender = new MustacheTransgender();
    private final MustacheMyRole mMyRole = new MustacheMyRole();
    private final MustacheMyRole mFilterRole = new MustacheMyRole();
    private final MustacheEnvironment mEnvironment = new MustacheEnvironment();
    private final MustacheDisableAccount mDisableAccount = new MustacheDisableAccount();
    /**
     * Lists with no key tests of their own use OptionList, and their getters return them typed as
     * MustacheBase.
     */
    private final OptionList mLookingFor = new OptionList();
    private final OptionList mRelationshipStatus = new OptionList();
    private final OptionList mMyHobbies = new OptionList();
    private final OptionList mOnOffline = new OptionList();
    private final OptionList mMomentsFilterSortBy = new OptionList();
    private final OptionList mActivityPickCategory = new OptionList();

    /**
     * Static synchronized, so two threads calling at once cannot both see null and build two
     * managers that each fill their own lists.
     */
    public static synchronized MustacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new MustacheManager();
        }
        return sInstance;
    }

    /**
     * Fills the lists; "0" is the leave-blank key of the single-choice profile lists. Runs once.
     */
    public synchronized void init(Context context) {
        // Gender is the first list filled, so a non-empty gender map means an earlier call already
        // ran. Returning here keeps repeated calls from putting every entry again.
        if (!mGender.getCacheDataMap().isEmpty()) {
            return;
        }
        // This is read before any put. If the resource lookup throws, every list is still empty
        // and a later init call starts over.
        String blank = context.getString(R.string.leave_this_blank);
        // Unlike blank, the Any text is a fixed English literal, not a resource.
        String any = "Any";
        // Gender keys are bit values that match keysOfMale, keysOfFemale and keysOfCouple in
        // MustacheGender, so a sum such as Man plus Couple is 1 + 4 = 5.
        mGender.put("1", "Man");
        mGender.put("2", "Woman");
        mGender.put("4", "Couple");
        mMatchGender.put("1", "Men");
        mMatchGender.put("2", "Women");
        mMatchGender.put("4", "Couples");
        // "0" is also the key MustacheDistance.isAnyDistance treats as no limit, along with an
        // empty key.
        mDistance.put("0", "Any distance");
        mDistance.put("10", "10 miles");
        mDistance.put("25", "25 miles");
        mDistance.put("50", "50 miles");
        mDistance.put("100", "100 miles");
        mDistance.put("250", "250 miles");
        mDistance.put("500", "500 miles");
        mDistanceFilterWithoutAnyDistance.put("10", "10 miles");
        mDistanceFilterWithoutAnyDistance.put("25", "25 miles");
        mDistanceFilterWithoutAnyDistance.put("50", "50 miles");
        mDistanceFilterWithoutAnyDistance.put("100", "100 miles");
        mDistanceFilterWithoutAnyDistance.put("250", "250 miles");
        mDistanceFilterWithoutAnyDistance.put("500", "500 miles");
        // Keys are the plain centimetre number. The loop puts 140, 145 and so on up to 210,
        // fifteen entries, each shown with a " cm" suffix.
        for (int cm = 140; cm <= 210; cm += 5) {
            mHeight.put(String.valueOf(cm), cm + " cm");
        }
        // Same scheme in kilograms: 40 to 150 in steps of 5 gives (150 - 40) / 5 + 1 = 23 entries.
        for (int kg = 40; kg <= 150; kg += 5) {
            mWeight.put(String.valueOf(kg), kg + " kg");
        }
        // Single-choice profile lists start with "0" for the localized leave-blank text, and the
        // real options follow from "1".
        mBodyType.put("0", blank);
        mBodyType.put("1", "Slim");
        mBodyType.put("2", "Athletic");
        mBodyType.put("3", "Average");
        mBodyType.put("4", "A few extra pounds");
        mBodyType.put("5", "Large");
        // The filter's Any key is its own literal, not "0", and it differs from list to list
        // (compare mFilterEthnicity, mFilterSmoking and mFilterReligion). Code must therefore read
        // the Any key from the list, not assume it. The other keys copy the profile list, so
        // isAverage still matches "3" here.
        mFilterBodyType.put("5967", any);
        mFilterBodyType.put("1", "Slim");
        mFilterBodyType.put("2", "Athletic");
        mFilterBodyType.put("3", "Average");
        mFilterBodyType.put("4", "A few extra pounds");
        mFilterBodyType.put("5", "Large");
        mEthnicity.put("0", blank);
        mEthnicity.put("1", "Asian");
        mEthnicity.put("2", "Black");
        mEthnicity.put("3", "Hispanic / Latino");
        mEthnicity.put("4", "Middle Eastern");
        mEthnicity.put("5", "Native American");
        mEthnicity.put("6", "White");
        mEthnicity.put("7", "Mixed");
        mEthnicity.put("8", "Other");
        // As with body type, the Any key replaces the blank "0" entry, and keys "1" to "8" match
        // mEthnicity, so MustacheEthnicity.isOther finds "8" in both lists.
        mFilterEthnicity.put("8127", any);
        mFilterEthnicity.put("1", "Asian");
        mFilterEthnicity.put("2", "Black");
        mFilterEthnicity.put("3", "Hispanic / Latino");
        mFilterEthnicity.put("4", "Middle Eastern");
        mFilterEthnicity.put("5", "Native American");
        mFilterEthnicity.put("6", "White");
        mFilterEthnicity.put("7", "Mixed");
        mFilterEthnicity.put("8", "Other");
        mHairColor.put("0", blank);
        mHairColor.put("1", "Black");
        mHairColor.put("2", "Blonde");
        mHairColor.put("3", "Brown");
        mHairColor.put("4", "Red");
        mHairColor.put("5", "Grey");
        mHairColor.put("6", "Bald");
        mHairColor.put("7", "Other");
        mEyeColor.put("0", blank);
        mEyeColor.put("1", "Black");
        mEyeColor.put("2", "Blue");
        mEyeColor.put("3", "Brown");
        mEyeColor.put("4", "Green");
        mEyeColor.put("5", "Grey");
        mEyeColor.put("6", "Hazel");
        mEyeColor.put("7", "Other");
        mReligion.put("0", blank);
        mReligion.put("1", "Agnostic");
        mReligion.put("2", "Atheist");
        mReligion.put("3", "Buddhist");
        mReligion.put("4", "Christian");
        mReligion.put("5", "Hindu");
        mReligion.put("6", "Jewish");
        mReligion.put("7", "Muslim");
        mReligion.put("8", "Spiritual");
        mReligion.put("9", "Other");
        // Here the Any key is "0", the same key the profile religion list uses for leave blank,
        // unlike the body type, ethnicity and smoking filters.
        mFilterReligion.put("0", any);
        mFilterReligion.put("1", "Agnostic");
        mFilterReligion.put("2", "Atheist");
        mFilterReligion.put("3", "Buddhist");
        mFilterReligion.put("4", "Christian");
        mFilterReligion.put("5", "Hindu");
        mFilterReligion.put("6", "Jewish");
        mFilterReligion.put("7", "Muslim");
        mFilterReligion.put("8", "Spiritual");
        mFilterReligion.put("9", "Other");
        mSmoking.put("0", blank);
        mSmoking.put("1", "Don't smoke");
        mSmoking.put("2", "Smoke socially");
        mSmoking.put("3", "Smoke regularly");
        mSmoking.put("4", "Trying to quit");
        // The smoking filter uses yet another Any literal. The real options keep keys "1" to "4",
        // so the MustacheSmoking tests work on both lists.
        mFilterSmoking.put("23", any);
        mFilterSmoking.put("1", "Don't smoke");
        mFilterSmoking.put("2", "Smoke socially");
        mFilterSmoking.put("3", "Smoke regularly");
        mFilterSmoking.put("4", "Trying to quit");
        mDrinking.put("0", blank);
        mDrinking.put("1", "Don't drink");
        mDrinking.put("2", "Drink socially");
        mDrinking.put("3", "Drink regularly");
        mDrinking.put("4", "Trying to quit");
        mHaveChildren.put("0", blank);
        mHaveChildren.put("1", "No");
        mHaveChildren.put("2", "No, but my partner has");
        mHaveChildren.put("3", "Yes, one");
        mHaveChildren.put("4", "Yes, adult children");
        mHaveChildren.put("5", "Yes, and I want more");
        mHaveChildren.put("6", "Yes, living at home");
        mHaveChildren.put("7", "Yes, living away from home");
        mHaveChildren.put("8", "Yes, sometimes living at home");
        mWantChildren.put("0", blank);
        mWantChildren.put("1", "Yes");
        mWantChildren.put("2", "No");
        mWantChildren.put("3", "Undecided");
        mWantChildren.put("4", "No, but my partner has");
        mHavePets.put("0", blank);
        mHavePets.put("1", "No");
        mHavePets.put("2", "No, but I want one");
        mHavePets.put("3", "No, and I don't want any");
        mHavePets.put("4", "No, I'm allergic");
        mHavePets.put("5", "Yes, one");
        mHavePets.put("6", "Yes, a few");
        mHavePets.put("7", "Yes, and I want more");
        mEducation.put("0", blank);
        mEducation.put("1", "High school");
        mEducation.put("2", "Some college");
        mEducation.put("3", "Bachelor's degree");
        mEducation.put("4", "Master's degree");
        mEducation.put("5", "Doctorate");
        mEducation.put("6", "Other");
        mOccupation.put("0", blank);
        mOccupation.put("1", "Student");
        mOccupation.put("2", "Teacher");
        mOccupation.put("3", "Model");
        mOccupation.put("4", "Self-employed");
        mOccupation.put("5", "Retired");
        mOccupation.put("6", "Employed");
        mOccupation.put("7", "Other");
        mIncome.put("0", blank);
        mIncome.put("1", "Average");
        mIncome.put("2", "$100,000+");
        mIncome.put("3", "$250,000+");
        mIncome.put("4", "$500,000+");
        mIncome.put("5", "$1,000,000+");
        mIncome.put("6", "I'm an heir");
        mIncome.put("7", "Net assets over $5,000,000");
        mIncome.put("8", "Prefer not to disclose");
        mNetWorth.put("0", blank);
        mNetWorth.put("1", "$1,000,000+");
        mNetWorth.put("2", "$5,000,000+");
        mNetWorth.put("3", "$10,000,000+");
        mNetWorth.put("4", "$50,000,000+");
        mNetWorth.put("5", "Prefer not to disclose");
        mAstrologicalSign.put("0", blank);
        mAstrologicalSign.put("1", "Aries");
        mAstrologicalSign.put("2", "Taurus");
        mAstrologicalSign.put("3", "Gemini");
        mAstrologicalSign.put("4", "Cancer");
        mAstrologicalSign.put("5", "Leo");
        mAstrologicalSign.put("6", "Virgo");
        mAstrologicalSign.put("7", "Libra");
        mAstrologicalSign.put("8", "Scorpio");
        mAstrologicalSign.put("9", "Sagittarius");
        mAstrologicalSign.put("10", "Capricorn");
        mAstrologicalSign.put("11", "Aquarius");
        mAstrologicalSign.put("12", "Pisces");
        // Personality keys are powers of two, so every set of picks sums to a distinct total:
        // Funny and Shy give 8 + 32 = 40, and all six together give 63. The list has no blank
        // entry.
        mPersonality.put("1", "Adventurous");
        mPersonality.put("2", "Ambitious");
        mPersonality.put("4", "Easygoing");
        mPersonality.put("8", "Funny");
        mPersonality.put("16", "Romantic");
        mPersonality.put("32", "Shy");
        // The filter adds "0" for Any. As a sum, 0 is also the total of no bits at all.
        mFilterPersonality.put("0", any);
        mFilterPersonality.put("1", "Adventurous");
        mFilterPersonality.put("2", "Ambitious");
        mFilterPersonality.put("4", "Easygoing");
        mFilterPersonality.put("8", "Funny");
        mFilterPersonality.put("16", "Romantic");
        mFilterPersonality.put("32", "Shy");
        // The same power-of-two scheme: six options on bits 1 to 32, so the largest total is 63.
        mLanguage.put("1", "English");
        mLanguage.put("2", "Spanish");
        mLanguage.put("4", "French");
        mLanguage.put("8", "German");
        mLanguage.put("16", "Chinese");
        mLanguage.put("32", "Other");
        // Music also uses one bit per option, 1 to 32.
        mMusic.put("1", "Pop");
        mMusic.put("2", "Rock");
        mMusic.put("4", "Jazz");
        mMusic.put("8", "Classical");
        mMusic.put("16", "Hip hop");
        mMusic.put("32", "Country");
        mPolitical.put("0", blank);
        mPolitical.put("1", "Liberal");
        mPolitical.put("2", "Moderate");
        mPolitical.put("3", "Conservative");
        mPolitical.put("4", "Other");
        // Bit keys again. The five options total at most 1 + 2 + 4 + 8 + 16 = 31, and the filter
        // twin adds "0" for Any.
        mDisability.put("1", "Alone");
        mDisability.put("2", "With roommates");
        mDisability.put("4", "With family");
        mDisability.put("8", "With my partner");
        mDisability.put("16", "With pets");
        mFilterDisability.put("0", any);
        mFilterDisability.put("1", "Alone");
        mFilterDisability.put("2", "With roommates");
        mFilterDisability.put("4", "With family");
        mFilterDisability.put("8", "With my partner");
        mFilterDisability.put("16", "With pets");
        mBeenPositiveFor.put("0", blank);
        mBeenPositiveFor.put("1", "Less than a year");
        mBeenPositiveFor.put("2", "1 - 5 years");
        mBeenPositiveFor.put("3", "More than 5 years");
        mBeenPositiveFor.put("4", "I know the exact years");
        // Bike types use bits 1 to 16. The filter twin below has the same keys plus "0" for Any.
        mBikeType.put("1", "Sport");
        mBikeType.put("2", "Cruiser");
        mBikeType.put("4", "Touring");
        mBikeType.put("8", "Off-road");
        mBikeType.put("16", "Other");
        mFilterBikeType.put("0", any);
        mFilterBikeType.put("1", "Sport");
        mFilterBikeType.put("2", "Cruiser");
        mFilterBikeType.put("4", "Touring");
        mFilterBikeType.put("8", "Off-road");
        mFilterBikeType.put("16", "Other");
        mRidingHabits.put("0", blank);
        mRidingHabits.put("1", "Rider");
        mRidingHabits.put("2", "Passenger");
        mRidingHabits.put("3", "Both");
        // Car brand bits. "32" is the Other key that MustacheCarBrand.getOtherKey returns, so the
        // two literals must change together.
        mCarBrand.put("1", "BMW");
        mCarBrand.put("2", "Mercedes-Benz");
        mCarBrand.put("4", "Audi");
        mCarBrand.put("8", "Porsche");
        mCarBrand.put("16", "Ferrari");
        mCarBrand.put("32", "Other");
        mTransgender.put("0", blank);
        mTransgender.put("1", "Trans woman");
        mTransgender.put("2", "Trans man");
        mTransgender.put("3", "Non-binary");
        // Role keys count 1, 2, 3 instead of doubling. The filter twin adds "0" for Any.
        mMyRole.put("1", "Dominant");
        mMyRole.put("2", "Submissive");
        mMyRole.put("3", "Switch");
        mFilterRole.put("0", any);
        mFilterRole.put("1", "Dominant");
        mFilterRole.put("2", "Submissive");
        mFilterRole.put("3", "Switch");
        // This list holds only this one entry.
        mEnvironment.put("release", "Release");
        // Key "2" is the one MustacheDisableAccount.isDelete tests for.
        mDisableAccount.put("1", "Take a break (disable my account)");
        mDisableAccount.put("2", "Delete my account");
        // Looking-for uses bit keys 1 to 16, so the five options can be summed into one total.
        mLookingFor.put("1", "Friendship");
        mLookingFor.put("2", "Dating");
        mLookingFor.put("4", "Long-term relationship");
        mLookingFor.put("8", "Marriage");
        mLookingFor.put("16", "Casual");
        mRelationshipStatus.put("0", blank);
        mRelationshipStatus.put("1", "Single");
        mRelationshipStatus.put("2", "Divorced");
        mRelationshipStatus.put("3", "Separated");
        mRelationshipStatus.put("4", "Widowed");
        mRelationshipStatus.put("5", "In a relationship");
        mRelationshipStatus.put("6", "Married");
        // Hobbies use bits 1 to 32, so all six picked give 63.
        mMyHobbies.put("1", "Travel");
        mMyHobbies.put("2", "Sports");
        mMyHobbies.put("4", "Cooking");
        mMyHobbies.put("8", "Reading");
        mMyHobbies.put("16", "Movies");
        mMyHobbies.put("32", "Music");
        // These keys are 1 and 0, not a count from 1, and "1" is put first.
        mOnOffline.put("1", "Show me online");
        mOnOffline.put("0", "Appear offline");
        mMomentsFilterSortBy.put("0", "Newest");
        mMomentsFilterSortBy.put("1", "Nearest");
        mActivityPickCategory.put("1", "Travel");
        mActivityPickCategory.put("2", "Food");
        mActivityPickCategory.put("3", "Sports");
        mActivityPickCategory.put("4", "Nightlife");
        mActivityPickCategory.put("5", "Other");
    }

    public MustacheGender getGender() {
        return mGender;
    }

    public MustacheMatchGender getMatchGender() {
        return mMatchGender;
    }

    public MustacheDistance getDistance() {
        return mDistance;
    }

    public MustacheDistance getDistanceFilterWithoutAnyDistance() {
        return mDistanceFilterWithoutAnyDistance;
    }

    public MustacheHeight getHeight() {
        return mHeight;
    }

    public MustacheWeight getWeight() {
        return mWeight;
    }

    public MustacheBodyType getBodyType() {
        return mBodyType;
    }

    public MustacheBodyType getFilterBodyType() {
        return mFilterBodyType;
    }

    public MustacheEthnicity getEthnicity() {
        return mEthnicity;
    }

    public MustacheEthnicity getFilterEthnicity() {
        return mFilterEthnicity;
    }

    public MustacheHairColor getHairColor() {
        return mHairColor;
    }

    public MustacheEyeColor getEyeColor() {
        return mEyeColor;
    }

    public MustacheReligion getReligion() {
        return mReligion;
    }

    public MustacheReligion getFilterReligion() {
        return mFilterReligion;
    }

    public MustacheSmoking getSmoking() {
        return mSmoking;
    }

    public MustacheSmoking getFilterSmoking() {
        return mFilterSmoking;
    }

    public MustacheDrinking getDrinking() {
        return mDrinking;
    }

    public MustacheHaveChildren getHaveChildren() {
        return mHaveChildren;
    }

    public MustacheWantChildren getWantChildren() {
        return mWantChildren;
    }

    public MustacheHavePets getHavePets() {
        return mHavePets;
    }

    public MustacheEducation getEducation() {
        return mEducation;
    }

    public MustacheOccupation getOccupation() {
        return mOccupation;
    }

    public MustacheIncome getIncome() {
        return mIncome;
    }

    public MustacheNetWorth getNetWorth() {
        return mNetWorth;
    }

    public MustacheAstrologicalSign getAstrologicalSign() {
        return mAstrologicalSign;
    }

    public MustachePersonality getPersonality() {
        return mPersonality;
    }

    public MustachePersonality getFilterPersonality() {
        return mFilterPersonality;
    }

    public MustacheLanguage getLanguage() {
        return mLanguage;
    }

    public MustacheMusic getMusic() {
        return mMusic;
    }

    public MustachePolitical getPolitical() {
        return mPolitical;
    }

    public MustacheDisability getDisability() {
        return mDisability;
    }

    public MustacheDisability getFilterDisability() {
        return mFilterDisability;
    }

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        return mBeenPositiveFor;
    }

    public MustacheBikeType getBikeType() {
        return mBikeType;
    }

    public MustacheBikeType getFilterBikeType() {
        return mFilterBikeType;
    }

    public MustacheRidingHabits getRidingHabits() {
        return mRidingHabits;
    }

    public MustacheCarBrand getCarBrand() {
        return mCarBrand;
    }

    public MustacheTransgender getTransgender() {
        return mTransgender;
    }

    public MustacheMyRole getMyRole() {
        return mMyRole;
    }

    public MustacheMyRole getFilterRole() {
        return mFilterRole;
    }

    public MustacheEnvironment getEnvironment() {
        return mEnvironment;
    }

    public MustacheDisableAccount getDisableAccount() {
        return mDisableAccount;
    }

    public MustacheBase getLookingFor() {
        return mLookingFor;
    }

    public MustacheBase getRelationshipStatus() {
        return mRelationshipStatus;
    }

    public MustacheBase getMyHobbies() {
        return mMyHobbies;
    }

    public MustacheBase getOnOffline() {
        return mOnOffline;
    }

    public MustacheBase getMomentsFilterSortBy() {
        return mMomentsFilterSortBy;
    }

    public MustacheBase getActivityPickCategory() {
        return mActivityPickCategory;
    }

    /**
     * A list with no checks of its own.
     */
    public static class OptionList extends MustacheBase {
    }

    /**
     * The key tests read the public key fields, not literals, so assigning a field changes what
     * isMale, isFemale and isCouple accept. The defaults match the keys init puts in mGender.
     */
    public static class MustacheGender extends MustacheBase {
        public String keysOfMale = "1";

        public String keysOfFemale = "2";

        public String keysOfCouple = "4";

        /**
         * An int equal to the Men key "1" that init puts in mMatchGender. The field below likewise
         * equals the Women key "2".
         */
        public int matchGenderForMaleFromFB = 1;

        public int matchGenderForFemaleFromFB = 2;

        /**
         * equals is called on the field, so a null key returns false instead of throwing while the
         * field stays non-null.
         */
        public boolean isMale(String key) {
            return keysOfMale.equals(key);
        }

        public boolean isFemale(String key) {
            return keysOfFemale.equals(key);
        }

        public boolean isCouple(String key) {
            return keysOfCouple.equals(key);
        }
    }

    public static class MustacheMatchGender extends MustacheBase {
    }

    public static class MustacheDistance extends MustacheBase {
        /**
         * True for null, empty or "0", so an unset distance is treated the same as the explicit
         * Any distance entry.
         */
        public boolean isAnyDistance(String key) {
            return TextUtils.isEmpty(key) || "0".equals(key);
        }

        /**
         * Distances only gold members may pick.
         */
        public String[] milesGoldKeys() {
            // A new array is built on each call, so a caller may change it without affecting later
            // calls.
            return new String[]{"10"};
        }
    }

    public static class MustacheHeight extends MustacheBase {
    }

    public static class MustacheWeight extends MustacheBase {
    }

    public static class MustacheBodyType extends MustacheBase {
        /**
         * Holds for both mBodyType and mFilterBodyType, since both put "3" for Average.
         */
        public boolean isAverage(String key) {
            return "3".equals(key);
        }
    }

    public static class MustacheEthnicity extends MustacheBase {
        /**
         * Each isOther literal must equal the key of the Other entry init puts for that list: "8"
         * here, "7" for hair color, eye color and occupation, "9" for religion, "6" for education
         * and "4" for political.
         */
        public boolean isOther(String key) {
            return "8".equals(key);
        }
    }

    public static class MustacheHairColor extends MustacheBase {
        public boolean isOther(String key) {
            return "7".equals(key);
        }
    }

    public static class MustacheEyeColor extends MustacheBase {
        public boolean isOther(String key) {
            return "7".equals(key);
        }
    }

    public static class MustacheReligion extends MustacheBase {
        public boolean isOther(String key) {
            return "9".equals(key);
        }
    }

    public static class MustacheSmoking extends MustacheBase {
        /**
         * Smoking keys "1" to "4" each have a test. "0" (leave blank) and the filter's Any key
         * match none of them.
         */
        public boolean isDontSmoke(String key) {
            return "1".equals(key);
        }

        public boolean isSmokeSocially(String key) {
            return "2".equals(key);
        }

        public boolean isSmokeRegularly(String key) {
            return "3".equals(key);
        }

        public boolean isTryToQuit(String key) {
            return "4".equals(key);
        }
    }

    public static class MustacheDrinking extends MustacheBase {
        /**
         * Same layout as smoking: keys "1" to "4", with the blank "0" matching no test.
         */
        public boolean isDontDrink(String key) {
            return "1".equals(key);
        }

        public boolean isDrinkSocially(String key) {
            return "2".equals(key);
        }

        public boolean isDrinkRegularly(String key) {
            return "3".equals(key);
        }

        public boolean isTryToQuit(String key) {
            return "4".equals(key);
        }
    }

    public static class MustacheHaveChildren extends MustacheBase {
        /**
         * Keys "1" to "8" each have one test in init order, and the blank "0" matches none.
         */
        public boolean isNo(String key) {
            return "1".equals(key);
        }

        public boolean isNoButPartenerHave(String key) {
            return "2".equals(key);
        }

        public boolean isHaveOne(String key) {
            return "3".equals(key);
        }

        public boolean isHaveAdult(String key) {
            return "4".equals(key);
        }

        public boolean isWantMore(String key) {
            return "5".equals(key);
        }

        public boolean isYesLiveAtHome(String key) {
            return "6".equals(key);
        }

        public boolean isYesLiveAwayHome(String key) {
            return "7".equals(key);
        }

        public boolean isYesLiveAtHomeSomeTimes(String key) {
            return "8".equals(key);
        }
    }

    public static class MustacheWantChildren extends MustacheBase {
        /**
         * The four tests cover keys "1" to "4" of mWantChildren.
         */
        public boolean isYes(String key) {
            return "1".equals(key);
        }

        public boolean isNo(String key) {
            return "2".equals(key);
        }

        public boolean isUndecided(String key) {
            return "3".equals(key);
        }

        public boolean isNoButParerHave(String key) {
            return "4".equals(key);
        }
    }

    public static class MustacheHavePets extends MustacheBase {
        /**
         * Pets keys "1" to "7" each have a test here.
         */
        public boolean isNo(String key) {
            return "1".equals(key);
        }

        public boolean isNoButWant(String key) {
            return "2".equals(key);
        }

        public boolean isNoAndDontWant(String key) {
            return "3".equals(key);
        }

        public boolean isNoAllergic(String key) {
            return "4".equals(key);
        }

        public boolean isHaveOne(String key) {
            return "5".equals(key);
        }

        public boolean isHaveFew(String key) {
            return "6".equals(key);
        }

        public boolean isYesWantMore(String key) {
            return "7".equals(key);
        }
    }

    public static class MustacheEducation extends MustacheBase {
        public boolean isOther(String key) {
            return "6".equals(key);
        }
    }

    public static class MustacheOccupation extends MustacheBase {
        /**
         * Key "6" (Employed) has no test of its own here, and neither does the blank "0".
         */
        public boolean isOther(String key) {
            return "7".equals(key);
        }

        public boolean isStudent(String key) {
            return "1".equals(key);
        }

        public boolean isTeacher(String key) {
            return "2".equals(key);
        }

        public boolean isModel(String key) {
            return "3".equals(key);
        }

        public boolean isSelfEmployed(String key) {
            return "4".equals(key);
        }

        public boolean isRetired(String key) {
            return "5".equals(key);
        }
    }

    public static class MustacheIncome extends MustacheBase {
        /**
         * Only some income keys have tests: "1", "6", "7" and "8". The keys "2" to "5" have none.
         */
        public boolean isAverage(String key) {
            return "1".equals(key);
        }

        public boolean isAnHeir(String key) {
            return "6".equals(key);
        }

        public boolean isNetAssests(String key) {
            return "7".equals(key);
        }

        public boolean isNotToDisclose(String key) {
            return "8".equals(key);
        }
    }

    public static class MustacheNetWorth extends MustacheBase {
        /**
         * Matches "5", the last net worth entry. The keys "1" to "4" have no tests.
         */
        public boolean isPreferNotToDisclose(String key) {
            return "5".equals(key);
        }
    }

    public static class MustacheAstrologicalSign extends MustacheBase {
    }

    public static class MustachePersonality extends MustacheBase {
    }

    public static class MustacheLanguage extends MustacheBase {
    }

    public static class MustacheMusic extends MustacheBase {
    }

    public static class MustachePolitical extends MustacheBase {
        public boolean isOther(String key) {
            return "4".equals(key);
        }
    }

    public static class MustacheDisability extends MustacheBase {
    }

    public static class MustacheBeenPositiveFor extends MustacheBase {
        /**
         * Matches "4" in mBeenPositiveFor. Keys "0" to "3" match no test here.
         */
        public boolean isExactYears(String key) {
            return "4".equals(key);
        }
    }

    public static class MustacheBikeType extends MustacheBase {
    }

    public static class MustacheRidingHabits extends MustacheBase {
    }

    public static class MustacheCarBrand extends MustacheBase {
        /**
         * The key of the "Other" brand.
         */
        public String getOtherKey() {
            // Must equal the Other key init puts in mCarBrand.
            return "32";
        }

        /**
         * Text of the keys (a total) without the one key left out.
         */
        public String getDataShowExcludeKey(String total, String excludeKey) {
            // getKeysByTotal supplies the comma-joined keys of the total. The loop rebuilds that
            // string without empty pieces and without excludeKey, putting a comma only between
            // kept keys. For example, if it returned "1,32" and excludeKey is "32", getData
            // receives "1". A null excludeKey drops nothing, because equals(null) is false.
            StringBuilder keys = new StringBuilder();
            for (String key : getKeysByTotal(total, 1).split(",")) {
                if (!key.isEmpty() && !key.equals(excludeKey)) {
                    keys.append(keys.length() == 0 ? "" : ",").append(key);
                }
            }
            return getData(keys.toString());
        }
    }

    public static class MustacheTransgender extends MustacheBase {
    }

    public static class MustacheMyRole extends MustacheBase {
    }

    public static class MustacheEnvironment extends MustacheBase {
    }

    public static class MustacheDisableAccount extends MustacheBase {
        /**
         * Matches "2", the delete entry. "1" (take a break) makes this return false.
         */
        public boolean isDelete(String key) {
            return "2".equals(key);
        }
    }
}
