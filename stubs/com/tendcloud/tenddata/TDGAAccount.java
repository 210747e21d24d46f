// Stand-in for TalkingData's TDGAAccount: holds the account it is given.
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    public enum AccountType { ANONYMOUS }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Unlike the TalkingData SDK, which registers the account, this stub only logs it.
     */
    public static TDGAAccount setAccount(String accountId) {
        Log.i("TalkingData", "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        Log.i("TalkingData", "setAccountType " + accountId + " " + type);
    }
}
