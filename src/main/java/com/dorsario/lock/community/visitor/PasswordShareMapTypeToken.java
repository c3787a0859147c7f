/*
 * Gson type token that captures the generic type Map<String, String> for reading JSON into a
 * string map, and it also keeps the share fragment it was given.
 */
package com.dorsario.lock.community.visitor;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class PasswordShareMapTypeToken extends TypeToken<Map<String, String>> {
    final PasswordShareFragment passwordShareFragment;

    PasswordShareMapTypeToken(PasswordShareFragment fragment) {
        super();
        passwordShareFragment = fragment;
    }
}
