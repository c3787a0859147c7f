/*
 * Per-thread, softly held cache of one value: each thread gets its own instance from the Creator,
 * which the collector may reclaim, after which the next get recreates it.
 */
package com.alibaba.doraemon.performance;

import java.lang.ref.SoftReference;

public class SoftReferenceProxy<T> {

	private ThreadLocal<SoftReference<T>> mTLReference = new ThreadLocal<SoftReference<T>>();
	
	private Creator<T> mCreator = null;
	
	private T create() {
		if (mCreator != null) {
			return mCreator.create();
		} else {
			return null;
		}
	}
	
	public T get() {
		SoftReference<T> ref = mTLReference.get();
		T t = null;
		if (ref != null) {
			t = ref.get();
		}
		
		// validate may replace a cached value; a non-null result is cached for this thread, while
		// null keeps the current one.
		if (t != null) {
			if (mCreator != null) {
				T temp = mCreator.validate(t);
				if (temp != null) {
					t = temp;
					mTLReference.remove();
					mTLReference.set(new SoftReference<T>(t));
				}
			}
		} else {
			// With no creator, or a null result, get returns null and nothing is cached.
			t = create();
			if (t != null) {
				ref = new SoftReference<T>(t);
				mTLReference.set(ref);
			}
		}
		
		return t;
	}
	
	public void setCreator(Creator<T> creator) {
		mCreator = creator;
	}
	
	public static interface Creator<T> {
		T create();
		
		T validate(T t);
	}
}
