/*
 * Keeps the two lookup tables FrameBuilder fills: named PatternSegments in a HashMap, and
 * FieldType descriptors in a LongSparseArray keyed by long, a class that requires API level 16 as
 * the TargetApi annotation declares.
 */
package com.calrovia.ble.frame;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

public class StructRegistry {
	final FrameBuilder builder;
	private Map namedPatterns;
	private LongSparseArray fieldsByKey;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	StructRegistry(FrameBuilder builder) {
		this.builder = builder;
		this.namedPatterns = null;
		this.fieldsByKey = null;
		this.namedPatterns = new HashMap();
		this.fieldsByKey = new LongSparseArray();
	}

	public PatternSegment findPattern(String name) {
		return (PatternSegment) this.namedPatterns.get(name);
	}

	public PatternSegment putPattern(String name, PatternSegment pattern) {
		// Returns the segment previously stored under name, or null if there was none.
		return (PatternSegment) this.namedPatterns.put(name, pattern);
	}

	public FieldType findField(long hash) {
		return (FieldType) this.fieldsByKey.get(hash);
	}

	public void putField(long hash, FieldType theField) {
		this.fieldsByKey.put(hash, theField);
	}

}
