/*
 * Keeps per-account settings in Android SharedPreferences: a timestamp and password read by
 * isNeedShow, boolean privacy and visibility flags, an int gender setting, guide flags and a few
 * raw string entries. Most methods open a file named from the current user's id plus fileName and
 * store each value under a fixed prefix followed by the same id, so each account's values are
 * separated by both file and key. Writes use commit, which writes synchronously, and reads return
 * false, 0 or "" for keys that were never written. With no current user the file name falls back
 * to plain fileName, which is the same file that savePhotoJson, getPhotoJson and removeFiled use.
 */
package com.norrovel.dating.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;

import java.util.Date;

public class LockSharedpreferences {
    /**
     * Used as the suffix of every per-user file name and, on its own, as the name of the shared
     * file. It is public and not final, so reassigning it sends every later read and write to a
     * different file.
     */
    public static String fileName = "_lock";

    public static void saveTime(Context context){
        // The file name falls back to "" when there is no user, but the key below calls
        // getUsr_id() on App.getCurrentUser() without a null check, so this method needs a logged-in
        // user.
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores epoch milliseconds, which isNeedShow subtracts from the current time.
        Date date = new Date();
        editor.putLong("time"+App.getCurrentUser().getUsr_id(),date.getTime());
        editor.commit();
    }

    public static long getTime(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        // Defaults to 0 when saveTime was never called, so isNeedShow then treats the whole epoch
        // span as elapsed.
        long time = settings.getLong("time"+App.getCurrentUser().getUsr_id(),0 );
        return time;
    }

    public static void savePas(Context context,String password){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored as given under a key ending in the user id; an empty string here is
        // indistinguishable from no password in isNeedShow.
        editor.putString("password_"+App.getCurrentUser().getUsr_id(),password);
        editor.commit();
    }

    public static String getPas(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        String password = settings.getString("password_"+App.getCurrentUser().getUsr_id(),"");
        return password;
    }

    public static void clearData(Context context){
        // Clears every key in the current user's file, not only the lock entries, so all flags,
        // guide values and the gender setting return to their defaults. With no current user it
        // clears the shared fileName file that holds the photo JSON entries instead.
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static boolean isNeedShow(Context context){
        String pas = getPas(context);
        long tempTime = getTime(context);
        Date todayDate = new Date();
        long time = todayDate.getTime();
        // True only when at least 86,400,000 ms (24 hours) have passed since saveTime and getPas
        // returns "". With no saved time tempTime is 0, the difference is the whole current epoch
        // time, and the result is true if no password is stored; one hour after saveTime the
        // difference is 3,600,000 and the result is false whatever the password.
        if(time-tempTime>=86400000&&pas.equals("")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Each boolean setter from here on pairs with a getter that must build the identical prefix
     * string, or the two would read and write separate keys.
     */
    public static void saveHideLiving(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HideLiving_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static boolean getHideLiving(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("HideLiving_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void saveHideToAll(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Unlike the other setters, this one writes only when a current user exists. The file is
        // opened above in either case (as plain fileName when there is no user), and the editor is
        // then dropped without a commit.
        if(App.getCurrentUser()!=null){
            editor.putBoolean("HideToAll_"+App.getCurrentUser().getUsr_id(),hideState);
            editor.commit();
        }
    }



    public static boolean getHideToAll(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        // Needs a current user, because the key reads its id directly.
        boolean hideState = settings.getBoolean("HideToAll_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void saveShowtofavoriteonly(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Showtofavoriteonly_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static void saveLocation(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Location_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static boolean getLocation(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("Location_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static boolean getShowtofavoriteonly(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("Showtofavoriteonly_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }
    public static void saveMyCountryOnly(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ShowToMyCountryOnly_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }
    public static boolean getMyCountryOnly(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("ShowToMyCountryOnly_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }
    public static void saveMyStateOnly(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ShowMyStateOnly_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }
    public static boolean getMyStateOnly(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("ShowMyStateOnly_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }
    public static void savePremiumAndFavorites(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ShowtoPremiumAndFavorites_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static boolean getPremiumAndFavorite(Context context){
        // Opens the store through the passed context rather than App.getInstance(), with the same
        // file name and mode that savePremiumAndFavorites uses.
        SharedPreferences settings = context.getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("ShowtoPremiumAndFavorites_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void saveHideMyCity(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HideFromMyCity_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static boolean getHideMyCity(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("HideFromMyCity_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void saveHideonlinestatus(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Hideonlinestatus_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static boolean getHideonlinestatus(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("Hideonlinestatus_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void saveBrowsinganonymously(Context context,boolean hideState){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Browsinganonymously_"+App.getCurrentUser().getUsr_id(),hideState);
        editor.commit();
    }

    public static void saveGenderPrivacy(int genderKeyTotal){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stored unchanged under a per-user key. Neither this method nor getGenderPrivacy takes a
        // Context; both go through App.getInstance(), and the getter returns 0 when nothing was
        // saved.
        editor.putInt("Gender_Privacy_"+App.getCurrentUser().getUsr_id(),genderKeyTotal);
        editor.commit();
    }
    public static int getGenderPrivacy(){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        int hideState = settings.getInt("Gender_Privacy_"+App.getCurrentUser().getUsr_id(),0 );
        return hideState;
    }

    public static boolean getBrowsinganonymously(Context context){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = settings.getBoolean("Browsinganonymously_"+App.getCurrentUser().getUsr_id(),false );
        return hideState;
    }

    public static void showedGiftTip(){
        // Writes only when a user with a non-empty id exists, so a call made while logged out does
        // nothing.
        if(App.getCurrentUser()!=null&&!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("ShowedGiftTip"+App.getCurrentUser().getUsr_id(),true);
            editor.commit();
        }

    }
    public static boolean getShowedGiftTip(){
        SharedPreferences settings = App.getInstance().getSharedPreferences((App.getCurrentUser() != null ? App.getCurrentUser().getUsr_id() : "")+fileName,Context.MODE_PRIVATE);
        boolean hideState = false;
        // The file is opened before this check, but without a user with a non-empty id the method
        // returns false without reading it.
        if(App.getCurrentUser()!=null&&!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            hideState = settings.getBoolean("ShowedGiftTip"+App.getCurrentUser().getUsr_id(),false );
        }
        return hideState;
    }

    public static void saveGuideValue(String key, boolean value){
        if(App.getCurrentUser()!=null&&!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            // No fallback is needed in the file name, because the guard above ensures that an id
            // exists.
            SharedPreferences settings = App.getInstance().getSharedPreferences(App.getCurrentUser().getUsr_id()+ fileName,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // Here the user id is a prefix of the caller's key rather than a suffix, so key "tip"
            // for id "42" is stored as "42tip". removeAccountFiled must be given that full form to
            // delete it.
            editor.putBoolean(App.getCurrentUser().getUsr_id()+key, value);
            editor.commit();
        }
    }

    public static boolean getGuideValue(String key){
        boolean result = false;
        if(App.getCurrentUser()!=null&&!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            SharedPreferences settings = App.getInstance().getSharedPreferences(App.getCurrentUser().getUsr_id()+ fileName,Context.MODE_PRIVATE);
            // Returns false both when there is no user and when the flag was never saved.
            result = settings.getBoolean(App.getCurrentUser().getUsr_id()+key, false);
        }
        return result;
    }

    public static boolean savePhotoJson(String key, String value){
       // Uses the shared fileName file with no user prefix and the key exactly as passed, so the
       // same key reads the same value whichever user is current.
       SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // Returns whether commit succeeded in writing to storage.
        boolean result =  editor.commit();
        return result;
    }

    public static String getPhotoJson(String key){
        // Returns "" when the key is absent.
        String result = App.getInstance().getSharedPreferences(fileName,Context.MODE_PRIVATE).getString(key, "");
        return result;
    }

    public static boolean removeFiled(String key){
        SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes the key from the shared file only; per-user files are untouched.
        editor.remove(key);
        boolean result =  editor.commit();
        return result;
    }

    public static boolean removeAccountFiled(String key){
        boolean result = false;
        // Removes the key exactly as given from the current user's file and returns the commit
        // result, or returns false when there is no user with a non-empty id.
        if(App.getCurrentUser()!=null&&!TextUtils.isEmpty(App.getCurrentUser().getUsr_id())){
            SharedPreferences settings = App.getInstance().getSharedPreferences(App.getCurrentUser().getUsr_id()+ fileName,Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.remove(key);
            result = editor.commit();
        }

      return result;
    }
}
