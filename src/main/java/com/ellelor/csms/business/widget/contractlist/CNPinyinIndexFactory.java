package com.ellelor.csms.business.widget.contractlist;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches a list of {@link CNPinyin}s for a keyword on a background thread and sends the hits,
 * an {@code ArrayList<CNPinyinIndex<T>>} in list order, to the handler as {@code msg.obj} with
 * {@code msg.what = what}. A null list gives an empty result.
 * <p>
 * An item matches when its name contains the keyword, when the keyword (ignoring case and spaces)
 * is a prefix of the pinyin from some character on (e.g. "zhangs", "sa" for 张三), when it is
 * found in the initials (e.g. "zs"), or when its second line contains the keyword.
 */
public final class CNPinyinIndexFactory {

    private CNPinyinIndexFactory() {
    }

    public static <T extends CN> void indexList(final ArrayList<CNPinyin<T>> list, final String keyword,
                                                final int what, final Handler handler) {
        final List<CNPinyin<T>> copy = list == null ? new ArrayList<CNPinyin<T>>() : new ArrayList<>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CNPinyinIndex<T>> result = indexList(copy, keyword);
                Message msg = handler.obtainMessage(what, result);
                handler.sendMessage(msg);
            }
        }, "cn-pinyin-index").start();
    }

    /** Same search, on the calling thread. */
    public static <T extends CN> ArrayList<CNPinyinIndex<T>> indexList(List<CNPinyin<T>> list, String keyword) {
        ArrayList<CNPinyinIndex<T>> result = new ArrayList<>();
        if (list == null || keyword == null) {
            return result;
        }
        String key = keyword.replace(" ", "").toLowerCase(Locale.ROOT);
        if (key.length() == 0) {
            return result;
        }
        for (CNPinyin<T> item : list) {
            CNPinyinIndex<T> index = index(item, key);
            if (index != null) {
                result.add(index);
            }
        }
        return result;
    }

    static <T extends CN> CNPinyinIndex<T> index(CNPinyin<T> item, String key) {
        // 1. the name itself
        int at = item.text.toLowerCase(Locale.ROOT).indexOf(key);
        if (at >= 0) {
            return new CNPinyinIndex<>(item, at, at + key.length());
        }
        // 2. pinyin from a character on: the key must run over whole syllables and may end inside one
        for (int startChar = 0; startChar < item.pinyins.length; startChar++) {
            int end = matchSyllables(item.pinyins, startChar, key);
            if (end > 0) {
                return new CNPinyinIndex<>(item, startChar, end);
            }
        }
        // 3. initials
        at = item.initials.indexOf(key);
        if (at >= 0) {
            return new CNPinyinIndex<>(item, at, at + key.length());
        }
        // 4. second line
        String content = item.data.chineseContent();
        if (content != null && content.toLowerCase(Locale.ROOT).contains(key)) {
            return new CNPinyinIndex<>(item, 0, 0);
        }
        return null;
    }

    /** Character index after the last syllable the key reaches, or -1. */
    private static int matchSyllables(String[] pinyins, int startChar, String key) {
        int k = 0;
        int i = startChar;
        while (i < pinyins.length && k < key.length()) {
            String syllable = pinyins[i];
            int rest = key.length() - k;
            if (rest >= syllable.length()) {
                if (!key.startsWith(syllable, k)) {
                    return -1;
                }
                k += syllable.length();
            } else {
                if (!syllable.startsWith(key.substring(k))) {
                    return -1;
                }
                k = key.length();
            }
            i++;
        }
        return k == key.length() ? i : -1;
    }
}
