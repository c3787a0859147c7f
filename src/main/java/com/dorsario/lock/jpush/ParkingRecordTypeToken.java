/*
 * Captures the ParkingRecordBean type so Gson can deserialize into it.
 */
package com.dorsario.lock.jpush;

import com.google.gson.reflect.TypeToken;
import com.dorsario.lock.park.bean.ParkingRecordBean;

final class ParkingRecordTypeToken extends TypeToken<ParkingRecordBean> {
}
