package com.tordelia.law.casemanage.mainpage;

/**
 * 终止的案件：和处理中的案件同一列表和详情
 */
public class FragmentCaseManageAbortCase extends FragmentCaseManageDoWith {
}
