/*
 * Maps rose gift type ids to their coin cost.
 */
package com.norrovel.dating.lib.constant;

/**
 * Gift type ids the server uses for roses, and their coin value.
 */
public class GiftType {
    /**
     * Ids 7 to 10 are consecutive, one per rose bundle; getRoseCoins treats any other id as not a
     * rose gift.
     */
    public static final int ONE_ROSE = 7;
    public static final int TEN_ROSES = 8;
    public static final int NINETY_NINE_ROSES = 9;
    public static final int NINE_HUNDRED_NINETY_NINE_ROSES = 10;

    /**
     * Coins a rose gift of this type is worth, one coin a rose; 0 for a type that is not roses.
     */
    public static int getRoseCoins(int typeId) {
        // For example getRoseCoins(9) hits NINETY_NINE_ROSES and returns 99, while getRoseCoins(6)
        // falls to default and returns 0.
        switch (typeId) {
            case ONE_ROSE:
                return 1;
            case TEN_ROSES:
                return 10;
            case NINETY_NINE_ROSES:
                return 99;
            case NINE_HUNDRED_NINETY_NINE_ROSES:
                return 999;
            default:
                return 0;
        }
    }
}
