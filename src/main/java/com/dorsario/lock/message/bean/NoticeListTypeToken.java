/*
 * Subclassing captures List<NoticeBean> as a full generic Type that Gson can read.
 */
package com.dorsario.lock.message.bean;

import java.util.List;

final class NoticeListTypeToken extends com.google.gson.reflect.TypeToken<List<NoticeBean>> {
}
