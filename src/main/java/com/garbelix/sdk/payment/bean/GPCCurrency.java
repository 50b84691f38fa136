/*
 * Maps the device's country to a supported currency and turns currencies into display and ISO 4217
 * strings. detectByCountry and getDisplayName each fill a static lookup table on their first call
 * and reuse it afterwards. The tables store enum names as strings, and detectByCountry turns them
 * back into constants with valueOf. The Currency enum is the key for all three lookups.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.DeviceUtil;

import java.util.HashMap;
import java.util.Locale;

public class GPCCurrency {
    private static final String logTag = GPCCurrency.class.getSimpleName();

    /**
     * Country code to Currency name, built by detectByCountry and null until its first call.
     */
    private static HashMap<String, String> countryCurrencies;

    /**
     * Currency name to display label, built by getDisplayName; only TWD has an entry.
     */
    private static HashMap<String, String> displayNames;

    /**
     * Looks up the upper-cased country code from DeviceUtil. A code absent from the table, such as
     * "US", returns defaultValue unchanged. Several countries share one value, so "de", "fr" and
     * "it" all resolve to EUR.
     */
    public static Currency detectByCountry(final Currency defaultValue) {
        if (GPCCurrency.countryCurrencies == null) {
            GPCCurrency.countryCurrencies = new HashMap<>();

            GPCCurrency.countryCurrencies.put("AS", Currency.USD.name());
            GPCCurrency.countryCurrencies.put("TW", Currency.TWD.name());
            GPCCurrency.countryCurrencies.put("BR", Currency.BRL.name());
            GPCCurrency.countryCurrencies.put("MX", Currency.MXN.name());
            GPCCurrency.countryCurrencies.put("TH", Currency.THB.name());
            GPCCurrency.countryCurrencies.put("RU", Currency.RUB.name());
            GPCCurrency.countryCurrencies.put("JP", Currency.JPY.name());
            GPCCurrency.countryCurrencies.put("KR", Currency.KRW.name());
            GPCCurrency.countryCurrencies.put("VN", Currency.VND.name());
            GPCCurrency.countryCurrencies.put("ID", Currency.IDR.name());
            GPCCurrency.countryCurrencies.put("CN", Currency.RMB.name());
            GPCCurrency.countryCurrencies.put("DE", Currency.EUR.name());
            GPCCurrency.countryCurrencies.put("ES", Currency.EUR.name());
            GPCCurrency.countryCurrencies.put("IT", Currency.EUR.name());
            GPCCurrency.countryCurrencies.put("PT", Currency.EUR.name());
            GPCCurrency.countryCurrencies.put("FR", Currency.EUR.name());
            GPCCurrency.countryCurrencies.put("AE", Currency.AED.name());
            GPCCurrency.countryCurrencies.put("QA", Currency.QAR.name());
            GPCCurrency.countryCurrencies.put("EG", Currency.EGP.name());
            GPCCurrency.countryCurrencies.put("IN", Currency.INR.name());
            GPCCurrency.countryCurrencies.put("SG", Currency.SGD.name());
            GPCCurrency.countryCurrencies.put("CA", Currency.CAD.name());
            GPCCurrency.countryCurrencies.put("GB", Currency.GBP.name());
            GPCCurrency.countryCurrencies.put("AU", Currency.AUD.name());
            GPCCurrency.countryCurrencies.put("MO", Currency.MOP.name());
            GPCCurrency.countryCurrencies.put("PH", Currency.PHP.name());
            GPCCurrency.countryCurrencies.put("CO", Currency.COP.name());
            GPCCurrency.countryCurrencies.put("MY", Currency.MYR.name());
            GPCCurrency.countryCurrencies.put("TR", Currency.TRY.name());
            GPCCurrency.countryCurrencies.put("SA", Currency.SAR.name());
            GPCCurrency.countryCurrencies.put("CZ", Currency.CZK.name());
        }

        // Upper-casing with Locale.US keeps the result independent of the device locale. Under a
        // Turkish default locale, "id".toUpperCase() would give a dotted capital İ and miss the
        // "ID" key.
        String countryCode = DeviceUtil.getCountryCode(ModulesManager.getContext()).toUpperCase(Locale.US);
        String currencyString = GPCCurrency.countryCurrencies.get(countryCode);
        if (currencyString == null) {
            return defaultValue;
        }
        // valueOf cannot fail here because every table value comes from a constant's name().
        return Currency.valueOf(currencyString);
    }

    /**
     * Falls back to the enum name, so TWD yields "NT$" while JPY yields "JPY".
     */
    public static String getDisplayName(final Currency currency) {
        if (GPCCurrency.displayNames == null) {
            GPCCurrency.displayNames = new HashMap<>();

            GPCCurrency.displayNames.put(Currency.TWD.name(), "NT$");
        }

        String displayName = GPCCurrency.displayNames.get(currency.name());
        if (displayName == null) {
            return currency.name();
        } else {
            return displayName;
        }
    }

    /**
     * Needed because not every enum name is an ISO code: RMB maps to "CNY". USD and any constant
     * without its own case fall into default and return "USD". A new constant therefore needs a
     * case here or it will be reported as USD.
     */
    public static String getISO4217DisplayName(final Currency currency) {
        switch (currency) {
            case RMB:
                return "CNY";

            case EUR:
                return "EUR";

            case TWD:
                return "TWD";

            case BRL:
                return "BRL";

            case MXN:
                return "MXN";

            case THB:
                return "THB";

            case RUB:
                return "RUB";

            case JPY:
                return "JPY";

            case KRW:
                return "KRW";

            case IDR:
                return "IDR";

            case VND:
                return "VND";

            case AED:
                return "AED";

            case QAR:
                return "QAR";

            case EGP:
                return "EGP";

            case INR:
                return "INR";

            case SGD:
                return "SGD";

            case CAD:
                return "CAD";

            case GBP:
                return "GBP";

            case MOP:
                return "MOP";

            case AUD:
                return "AUD";

            case PHP:
                return "PHP";

            case COP:
                return "COP";

            case MYR:
                return "MYR";

            case TRY:
                return "TRY";

            case SAR:
                return "SAR";

            case CZK:
               return "CZK";

            default:
                return "USD";
        }
    }

    /**
     * Constant names are used as map keys and as display fallbacks, so renaming one changes
     * detectByCountry results and display strings.
     */
    public enum Currency {

        USD,
        RMB,
        EUR,
        TWD,
        BRL,
        MXN,
        THB,
        RUB,
        JPY,
        KRW,
        IDR,
        VND,
        AED,
        QAR,
        EGP,
        INR,
        SGD,
        CAD,
        GBP,
        AUD,
        MOP,
        PHP,
        COP,
        MYR,
        TRY,
        SAR,
        CZK
    }
}
