/*
 * An AnimationListenerAdapter subclass that overrides nothing, keeping every adapter callback as
 * is.
 */
package com.dorsario.lock.user.house.fragment;

import app.anim.listener.AnimationListenerAdapter;

class AnimationStub extends AnimationListenerAdapter {
    AnimationStub() {
    }
}
