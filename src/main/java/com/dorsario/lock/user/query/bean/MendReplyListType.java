/*
 * Its captured type argument lets Gson read a JSON array as List<MendReplyBean>.
 */
package com.dorsario.lock.user.query.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class MendReplyListType extends TypeToken<List<MendReplyBean>> {
}
