package com.ellelor.csms.business.widget.contractlist;

import android.os.Handler;
import android.os.Message;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns items into {@link CNPinyin}s with pinyin4j. The work runs on a background thread and the
 * result, an {@code ArrayList<CNPinyin<T>>} in the order of the given list, is sent to the handler
 * as {@code msg.obj} with {@code msg.what = what}.
 */
public final class CNPinyinFactory {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private CNPinyinFactory() {
    }

    public static <T extends CN> void createCNPinyinList(final List<T> list, final int what, final Handler handler) {
        final List<T> copy = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CNPinyin<T>> result = createCNPinyinList(copy);
                Message msg = handler.obtainMessage(what, result);
                handler.sendMessage(msg);
            }
        }, "cn-pinyin").start();
    }

    /** Same work, on the calling thread. */
    public static <T extends CN> ArrayList<CNPinyin<T>> createCNPinyinList(List<T> list) {
        ArrayList<CNPinyin<T>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (item != null) {
                result.add(createCNPinyin(item));
            }
        }
        return result;
    }

    public static <T extends CN> CNPinyin<T> createCNPinyin(T item) {
        String text = item.chineseText() == null ? "" : item.chineseText();
        String[] pinyins = new String[text.length()];
        for (int i = 0; i < text.length(); i++) {
            pinyins[i] = toPinyin(text.charAt(i));
        }
        return new CNPinyin<>(item, text, pinyins);
    }

    /** First reading of a hanzi without tone, or the character itself in lower case. */
    static String toPinyin(char c) {
        if (c >= 0x4E00 && c <= 0x9FA5) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (readings != null && readings.length > 0 && readings[0] != null) {
                    return readings[0];
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // not reached with the format above
            }
        }
        return String.valueOf(Character.toLowerCase(c));
    }
}
