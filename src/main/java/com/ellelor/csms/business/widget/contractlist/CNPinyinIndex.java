package com.ellelor.csms.business.widget.contractlist;

import java.io.Serializable;

/**
 * A search hit: the item's {@link CNPinyin} and which characters of its name matched
 * (start inclusive, end exclusive; both 0 when the match was in {@link CN#chineseContent()}).
 */
public class CNPinyinIndex<T extends CN> implements Serializable {
    public final CNPinyin<T> cnPinyin;
    public final int start;
    public final int end;

    CNPinyinIndex(CNPinyin<T> cnPinyin, int start, int end) {
        this.cnPinyin = cnPinyin;
        this.start = start;
        this.end = end;
    }

    public T getData() {
        return cnPinyin.data;
    }
}
