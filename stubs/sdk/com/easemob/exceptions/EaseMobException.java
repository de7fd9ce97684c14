// Stand-in for the EaseMob chat SDK (not served by any registry): the checked exception its calls throw.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
