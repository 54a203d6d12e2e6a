package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Play services' token service, which needs the Play services app. It answers a
 * token for a "com.google" account that AccountManager holds, the same one until it is
 * invalidated, and throws GoogleAuthException for any other account.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final Map<String, String> sTokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        return getToken(context, new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
    }

    public static synchronized String getToken(Context context, Account account, String scope) throws GoogleAuthException {
        Account[] accounts = AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        if (account == null || !Arrays.asList(accounts).contains(account)) {
            throw new GoogleAuthException("Unknown account: " + account);
        }
        String key = account.name + " " + scope;
        String token = sTokens.get(key);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sTokens.put(key, token);
        }
        return token;
    }

    public static synchronized void invalidateToken(Context context, String token) {
        sTokens.values().remove(token);
    }
}
