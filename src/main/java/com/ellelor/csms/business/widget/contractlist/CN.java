package com.ellelor.csms.business.widget.contractlist;

/**
 * Something listed by a Chinese name: {@link #chineseText()} is the name that is turned into
 * pinyin and searched, {@link #chineseContent()} a second line that is searched as plain text.
 */
public interface CN {
    String chineseText();

    String chineseContent();
}
