package com.garbelix.sdk.utils.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's few built-in texts in the game's language; characters 4 and 5 of the game id name
 * the language (see GPCAccountManagementGuideline), English when the id is short or unknown.
 */
public class I18N {

    private static final String DEFAULT_LANGUAGE = "01";
    private static final Map<String, Map<String, String>> TEXTS = new HashMap<>();

    static {
        Map<String, String> buy = new HashMap<>();
        buy.put("01", "Buy");
        buy.put("02", "購買");
        buy.put("05", "Kaufen");
        buy.put("06", "Acheter");
        buy.put("07", "Купить");
        buy.put("08", "購入");
        buy.put("09", "Comprar");
        buy.put("10", "ซื้อ");
        buy.put("11", "Beli");
        buy.put("12", "Acquista");
        buy.put("13", "구매");
        buy.put("15", "Mua");
        buy.put("16", "Satın al");
        buy.put("18", "شراء");
        buy.put("19", "购买");
        buy.put("22", "Comprar");
        buy.put("24", "Купити");
        TEXTS.put("buy", buy);
    }

    /**
     * The text for the key in the game's language; "" for an unknown key.
     */
    public static String getText(String gameId, String key) {
        Map<String, String> texts = TEXTS.get(key);
        if (texts == null) {
            return "";
        }
        // Characters 4 and 5 name the language, e.g. a game id "GAME13" gives "13". A null id, or
        // one shorter than six characters, uses "01".
        String language = gameId != null && gameId.length() >= 6 ? gameId.substring(4, 6) : DEFAULT_LANGUAGE;
        String text = texts.get(language);
        // A language without its own text falls back to the "01" text.
        return text != null ? text : texts.get(DEFAULT_LANGUAGE);
    }
}
