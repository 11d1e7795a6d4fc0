package com.melsarel.app.market.lib.util;

/**
 * Fixed ids of the market's lists and the cache keys their data is kept under. The server address
 * itself comes from LibSystemInfo (str_ic_address / str_ic_port), as for the rest of the app.
 */
public class AppMarketSystemInfo {

	/** type_id of the recommend lists: official (gw) and parent (jz) recommendations */
	public static final String[] TYPE_ID_COMMEND = { "gw", "jz" };

	/** type_id of the ranking lists, in tab order: hot, most downloaded, best rated, newest */
	public static final String[] TYPE_ID_RANK = { "rm", "xz", "pj", "xp" };

	/** parent_id of the top categories, in tab order: education, basic apps, games */
	public static final int[] TYPE_ID_GROUP = { 1, 2, 3 };

	/** cache keys of the recommend lists, same order as TYPE_ID_COMMEND */
	public static final String[] KEY_DATA_CACHE_PUSH = { "market_push_gw", "market_push_parent" };

	/** cache keys of the ranking lists, same order as TYPE_ID_RANK */
	public static final String[] KEY_DATA_CACHE_RANK = { "market_rank_hot", "market_rank_download",
			"market_rank_appraise", "market_rank_new" };

	/** cache keys of the category grids, same order as TYPE_ID_GROUP */
	public static final String[] KEY_DATA_CACHE_CG = { "market_cg_edu", "market_cg_base", "market_cg_game" };
}
