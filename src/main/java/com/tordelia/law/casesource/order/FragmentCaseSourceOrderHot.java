/*
 * Reorders each page of time-ordered case sources by descending BiddingNum. It keeps its own
 * load-more cursor, the smallest ID seen since the last refresh, because after sorting the last
 * item shown is no longer the oldest one.
 */
package com.tordelia.law.casesource.order;

import com.tordelia.law.bean.CaseSource;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 案源排序：按热度（投标人数）排序的案源列表。接口只按发布时间返回，所以每一页取回后按投标人数排序，
 * 翻页的结束ID取这一页中最小的ID，和最新案源一样不漏不重。
 */
public class FragmentCaseSourceOrderHot extends FragmentCaseSourceOrderTime {

    int endID = 999999;

    @Override
    protected List<CaseSource> page(List<CaseSource> result, boolean isRefresh) {
        if (isRefresh) {
            // A refresh starts the cursor over at the same ceiling the first request uses.
            endID = 999999;
        }
        for (CaseSource cs : result) {
            endID = Math.min(endID, cs.ID);
        }
        Collections.sort(result, new Comparator<CaseSource>() {
            @Override
            public int compare(CaseSource a, CaseSource b) {
                // Higher bid counts come first, so 12 sorts before 5. Equal counts keep their time
                // order because Collections.sort is stable.
                return b.BiddingNum - a.BiddingNum;
            }
        });
        return result;
    }

    @Override
    protected int nextEndID() {
        return endID;
    }
}
