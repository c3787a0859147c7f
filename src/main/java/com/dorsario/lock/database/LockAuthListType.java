/*
 * Gson TypeToken subclass that captures the generic type ArrayList<LockAuth>, so a JSON array can
 * be parsed into a typed list.
 */
package com.dorsario.lock.database;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.login.bean.LockAuth;

import java.util.ArrayList;

class LockAuthListType extends TypeToken<ArrayList<LockAuth>> {

    final LockDatabase lockDatabase;

    LockAuthListType(LockDatabase lockDatabase) {
        this.lockDatabase = lockDatabase;
    }

}
