package com.ellelor.csms.business.widget.contractlist;

import java.io.Serializable;

/**
 * An item with the pinyin of its {@link CN#chineseText()}: one lower-case syllable per character
 * (a character without pinyin, e.g. a letter or digit, stands for itself), the syllables joined,
 * and the initials. Built by {@link CNPinyinFactory}.
 */
public class CNPinyin<T extends CN> implements Serializable, Comparable<CNPinyin<T>> {
    public final T data;
    /** Text the pinyin was made from ("" for a null name). */
    public final String text;
    /** One syllable per character of text. */
    public final String[] pinyins;
    /** The syllables joined, e.g. "zhangsan". */
    public final String fullPinyin;
    /** First letter of each syllable, e.g. "zs". */
    public final String initials;
    /** Upper-case first letter, or '#' when the name does not start with a letter or a hanzi. */
    public final char firstChar;

    CNPinyin(T data, String text, String[] pinyins) {
        this.data = data;
        this.text = text;
        this.pinyins = pinyins;
        StringBuilder full = new StringBuilder();
        StringBuilder first = new StringBuilder();
        for (String p : pinyins) {
            full.append(p);
            if (p.length() > 0) {
                first.append(p.charAt(0));
            }
        }
        this.fullPinyin = full.toString();
        this.initials = first.toString();
        char c = fullPinyin.length() > 0 ? Character.toUpperCase(fullPinyin.charAt(0)) : '#';
        this.firstChar = (c >= 'A' && c <= 'Z') ? c : '#';
    }

    public T getData() {
        return data;
    }

    /** Letters A-Z first in order, '#' last; equal letters by full pinyin. */
    @Override
    public int compareTo(CNPinyin<T> other) {
        if (firstChar != other.firstChar) {
            if (firstChar == '#') {
                return 1;
            }
            if (other.firstChar == '#') {
                return -1;
            }
            return firstChar < other.firstChar ? -1 : 1;
        }
        return fullPinyin.compareTo(other.fullPinyin);
    }
}
