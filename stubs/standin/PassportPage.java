/*
 * Stand-in for the passport sign-in service: the account a player signs in with on the passport page
 * and the tokens it issues for that account. No account is signed in unless a test's own call sets one.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PassportPage {
    private static volatile String signedInAccount;
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private PassportPage() {
    }

    /** The account the player signs in with next; null signs nobody in (the page is cancelled). */
    public static void signIn(String account) {
        signedInAccount = account;
    }

    /** A fresh token for the signed-in account, or null when nobody signed in. */
    public static String issueToken() throws Exception {
        String account = signedInAccount;
        if (account == null) return null;
        String token = GatewayAccountRoutes.hash("passport:" + account + ":" + System.nanoTime());
        issued.put(token, account);
        return token;
    }

    /** The account a token was issued for, or null for a token this page never issued. */
    public static String accountOf(String token) {
        return token == null ? null : issued.get(token);
    }
}
