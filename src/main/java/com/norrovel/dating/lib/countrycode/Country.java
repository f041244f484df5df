/*
 * Parses one comma-separated country entry into a dialing code, an upper-case ISO code and a
 * display name.
 */
package com.norrovel.dating.lib.countrycode;

import java.util.Locale;

/**
 * A country with its dialing code, read from one "code,ISO" entry of R.array.CountryCodes.
 */
public class Country {
    public int code;
    public String iso;
    public String name;

    /**
     * Parses an entry such as "44,GB"; returns null for an entry that does not parse.
     */
    public static Country fromEntry(String entry) {
        // Only the first two parts count: "44,gb,x" gives code 44 and iso "GB"; a lone "44" has
        // one part and returns null, as does a non-numeric code.
        String[] parts = entry.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            Country country = new Country();
            country.code = Integer.parseInt(parts[0].trim());
            country.iso = parts[1].trim().toUpperCase(Locale.US);
            country.name = new Locale("", country.iso).getDisplayCountry();
            return country;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
