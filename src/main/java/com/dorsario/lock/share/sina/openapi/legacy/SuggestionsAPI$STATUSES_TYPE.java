package com.dorsario.lock.share.sina.openapi.legacy;

/**
 * Order and spelling matter to any code that uses ordinal() or name().
 */
public enum SuggestionsAPI$STATUSES_TYPE {
		ENTERTAINMENT,

	    FUNNY,

	    BEAUTY,

	    VIDEO,// 微电影

	    CONSTELLATION,// 看星座

	    LOVELY,

	    FASHION,// 时尚

	    CARS,// 爱车

	    CATE,// 吃

	    MUSIC// 音乐
	}
