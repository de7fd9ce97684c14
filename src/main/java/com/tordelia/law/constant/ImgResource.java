/*
 * Gathers the drawable resource ids of the tool buttons as int constants so other code can share
 * one name for each.
 */
package com.tordelia.law.constant;

import com.tordelia.law.R;

public class ImgResource {

	/**
	 * Values are generated resource ids, not image data; pass them to calls that take a drawable
	 * id.
	 */
	public static final int LAW_FEE_COUNT = R.drawable.tool_btn_account_cost;
	public static final int ARBIRATION_COUNT = R.drawable.tool_btn_arbitration_count_cost;
	public static final int CASE_SEARCH = R.drawable.tool_btn_case_search;
	public static final int INTEREST_COMPUTE = R.drawable.tool_btn_interest_compute;
	public static final int KNOWLEDGE_MANAGE = R.drawable.tool_btn_knowledge_manage;
	public static final int LAWER_SUIT_COST = R.drawable.tool_btn_law_suit_cost;
	public static final int LAW_MAP = R.drawable.tool_btn_laws_map;
	public static final int LAW_SEARCH = R.drawable.tool_btn_laws_search;
	public static final int PAPER_SEARCH = R.drawable.tool_btn_paper_search;

}
