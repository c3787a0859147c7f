/*
 * Captures the generic type ArrayList of PhoneBean for Gson deserialization.
 */
package com.dorsario.lock.activities;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.pass.beans.PhoneBean;

import java.util.ArrayList;

final class PhoneBeanListType extends TypeToken<ArrayList<PhoneBean>> {
}
