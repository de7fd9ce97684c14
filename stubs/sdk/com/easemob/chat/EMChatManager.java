// Stand-in for the EaseMob chat SDK (not served by any registry): only the account creation the app
// calls. Accounts are kept in memory; a name that already exists is refused with EaseMobException.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> accounts = new HashMap<String, String>();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String username, String password)
            throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException("user already exists: " + username);
        }
        accounts.put(username, password);
    }
}
