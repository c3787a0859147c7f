package com.dorsario.lock.community.visitor;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class PasswordShareMapTypeToken2 extends TypeToken<Map<String, String>> {
    final PasswordShareFragment passwordShareFragment;

    PasswordShareMapTypeToken2(PasswordShareFragment fragment) {
        super();
        passwordShareFragment = fragment;
    }
}
