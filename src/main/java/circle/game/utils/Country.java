/*
 * Keeps four parallel arrays in which index i of each belongs to one country. Lookups go by ISO
 * code or by exact country name. A miss falls back to the unknown flag, "Unknown" or an empty
 * string. getCountryCodeList bundles each index into a CountryCode in the same order.
 */
package circle.game.utils;

import circle.game.bead16.R;
import circle.game.pojo.CountryCode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The countries the game knows: name, ISO code, dial code and flag, in the same order in each
 * array. A code that is not here has the "unknown" flag.
 */
public class Country {
    private static final String[] NAMES = {"Australia", "Bangladesh", "Canada", "France", "Germany", "India",
            "Japan", "Nepal", "Pakistan", "Saudi Arabia", "United Kingdom", "United States"};
    private static final String[] CODES = {"au", "bd", "ca", "fr", "de", "in", "jp", "np", "pk", "sa", "gb", "us"};
    private static final String[] DIAL_CODES = {"+61", "+880", "+1", "+33", "+49", "+91", "+81", "+977", "+92",
            "+966", "+44", "+1"};
    private static final int[] FLAGS = {R.drawable.flag_au, R.drawable.flag_bd, R.drawable.flag_ca, R.drawable.flag_fr,
            R.drawable.flag_de, R.drawable.flag_in, R.drawable.flag_jp, R.drawable.flag_np, R.drawable.flag_pk,
            R.drawable.flag_sa, R.drawable.flag_gb, R.drawable.flag_us};

    /**
     * The match ignores case, so "BD" and "bd" both give 1. A null code matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    private static int indexOfCode(String code) {
        for (int i = 0; i < CODES.length; i++)
            if (CODES[i].equalsIgnoreCase(code))
                return i;
        return -1;
    }

    public static Integer getFlagID(String code) {
        int i = indexOfCode(code);
        return i < 0 ? R.drawable.unknown : FLAGS[i];
    }

    /**
     * "Unknown" for a code that is not here.
     */
    public static String getCountryName(String code) {
        int i = indexOfCode(code);
        return i < 0 ? "Unknown" : NAMES[i];
    }

    public static String[] countryNames() {
        // Returns a copy, so callers can't reorder NAMES and break its index match with the other
        // arrays.
        return NAMES.clone();
    }

    /**
     * The index of a country name in countryNames, or -1.
     */
    public static int countryPosition(String name) {
        // The match is exact and case-sensitive: "bangladesh" gives -1 while "Bangladesh" gives 1.
        return Arrays.asList(NAMES).indexOf(name);
    }

    /**
     * "" for a name that is not here.
     */
    public static String getCodeFromCountry(String name) {
        int i = countryPosition(name);
        return i < 0 ? "" : CODES[i];
    }

    /**
     * "" for a code that is not here.
     */
    public static String getDialCodeFromCountryCode(String code) {
        int i = indexOfCode(code);
        return i < 0 ? "" : DIAL_CODES[i];
    }

    /**
     * Each call builds a new list. Canada and the United States both carry "+1", so a dial code
     * alone does not pick one entry.
     */
    public static ArrayList<CountryCode> getCountryCodeList() {
        ArrayList<CountryCode> list = new ArrayList<CountryCode>();
        for (int i = 0; i < NAMES.length; i++)
            list.add(new CountryCode(FLAGS[i], NAMES[i], CODES[i], DIAL_CODES[i]));
        return list;
    }
}
