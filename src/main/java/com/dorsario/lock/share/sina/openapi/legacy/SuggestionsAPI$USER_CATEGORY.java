package com.dorsario.lock.share.sina.openapi.legacy;

/**
 * Mixed-case names stay as written, and name() returns them exactly.
 */
public enum SuggestionsAPI$USER_CATEGORY {
		DEFAULT,// 默认

	    ent,// 明星

	    hk_famous,// 港台明星

	    model,// 模特

	    cooking,// 美食

	    sports,// 体育

	    finance,// 财经

	    tech,// 科技

	    singer,// 歌手

	    writer,// 作家

	    moderator,// 主持人

	    medium,// 媒体总汇

	    stockplayer// 炒股高手

	}
