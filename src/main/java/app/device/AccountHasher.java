package app.device;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.Set;
import java.util.TreeSet;

import app.fn.Thunk;
import app.log.Log;
import app.settings.AppSettings;
import app.settings.HashAlgorithm;

// The MD5 (hex) of the device's accounts, each as "type:name", in sorted order.
final class AccountHasher {

    private AccountHasher() {}

    static Thunk<String> create(AccountManager accountManager) {
        return () -> {
            Set<String> accounts = new TreeSet<>();
            for (Account account : accountManager.getAccounts()) {
                accounts.add(account.type + ":" + account.name);
            }
            return Log.toHex(AppSettings.hashStrings(HashAlgorithm.MD5, accounts));
        };
    }
}
