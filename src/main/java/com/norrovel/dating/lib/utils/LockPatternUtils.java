/*
 * Saves and checks an unlock pattern as a SHA-1 hex digest of its cells, kept in the lock
 * preferences. saveLockPattern writes the digest, or an empty string to clear it. checkPattern
 * hashes the entered pattern the same way and compares the two strings. savedPatternExists needs
 * both a signed-in user and a non-empty stored value.
 */
package com.norrovel.dating.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.sharedpreference.LockSharedpreferences;
import com.norrovel.dating.lib.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The signed-in user's unlock pattern, kept as a SHA-1 of its cells in the user's lock
 * preferences (the "password" of LockSharedpreferences).
 */
public class LockPatternUtils {
    private final Context mContext;

    public LockPatternUtils(Context context) {
        mContext = context;
    }

    public boolean savedPatternExists() {
        return App.getCurrentUser() != null && !TextUtils.isEmpty(LockSharedpreferences.getPas(mContext));
    }

    /** Stores the pattern; null clears it. */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        LockSharedpreferences.savePas(mContext, pattern == null ? "" : patternToHash(pattern));
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = LockSharedpreferences.getPas(mContext);
        // An empty stored value always fails, so no pattern matches while none is saved.
        return !TextUtils.isEmpty(stored) && pattern != null && stored.equals(patternToHash(pattern));
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        StringBuilder cells = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each cell becomes its index in a three-column grid, so row 1, column 2 gives 5. The
            // digits are joined without separators, and a pattern through the corner cells 0, 4, 8
            // becomes "048".
            cells.append(cell.getRow() * 3 + cell.getColumn());
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(cells.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff makes the byte unsigned, so %02x always writes two digits (-1
                // becomes "ff"). A SHA-1 digest gives 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
