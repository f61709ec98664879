/*
 * Holds one country entry: a flag value plus name, code and dial code strings, set once in the
 * constructor and read through getters.
 */
package circle.game.pojo;

public class CountryCode {
    /**
     * Package-private, unlike the public string fields, so code outside this package reaches it
     * only through getFlag.
     */
    Integer flag;
    public String countryNames, countryCode, dialCode;

    public CountryCode(Integer flag, String countryNames, String countryCode, String dialCode) {
        this.flag = flag;
        this.countryNames = countryNames;
        this.countryCode = countryCode;
        this.dialCode = dialCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryNames() {
        return countryNames;
    }

    public String getDialCode() {
        return dialCode;
    }

    public Integer getFlag() {
        return flag;
    }
}
