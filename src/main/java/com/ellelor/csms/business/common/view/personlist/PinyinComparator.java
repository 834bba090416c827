package com.ellelor.csms.business.common.view.personlist;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;

import java.util.Comparator;

/**
 * Orders persons by their sort letter (A-Z): frequent persons ("*") first, "#" (names that do not
 * start with a letter) last.
 */
public class PinyinComparator implements Comparator<PersonInfoEntity> {

    @Override
    public int compare(PersonInfoEntity o1, PersonInfoEntity o2) {
        return rank(o1.getSortLetters()) != rank(o2.getSortLetters())
                ? rank(o1.getSortLetters()) - rank(o2.getSortLetters())
                : letter(o1.getSortLetters()).compareTo(letter(o2.getSortLetters()));
    }

    /** 0 for "*", 2 for "#" or none, 1 for a letter. */
    private static int rank(String letters) {
        if ("*".equals(letters)) {
            return 0;
        }
        if (letters == null || letters.isEmpty() || "#".equals(letters)) {
            return 2;
        }
        return 1;
    }

    private static String letter(String letters) {
        return letters == null ? "" : letters;
    }
}
