/*
 * Wraps a member with a sort key built once. Each character of the shown name becomes its first
 * pinyin reading, upper case and without tones; other characters are only upper-cased. The key
 * gets a # prefix unless it starts with A to Z, and compareTo puts every #-key after all letter
 * keys. This lets the list order match the index bar, whose # cell is last.
 */
package com.garmevex.wowchat.logic.chat_group.bean;

import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.store.GroupChatStore;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * A member in a list with an index bar: sorted by the upper-case pinyin of the shown name, names
 * that do not start with a letter ("#" put before them) last.
 */
public class GroupMemberElementForQuickActionEntity implements Comparable<GroupMemberElementForQuickActionEntity> {
    /**
     * One format shared by all instances, set up once by the static block before any constructor
     * runs.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private final GroupMemberEntity groupMemberEntity;
    private final String pinyin;

    public GroupMemberElementForQuickActionEntity(GroupMemberEntity groupMemberEntity) {
        this.groupMemberEntity = groupMemberEntity;
        // The in-group name when it is not empty, else the nickname; a null name yields an empty
        // key.
        String name = GroupChatStore.getDisplayName(groupMemberEntity.getNickname(), groupMemberEntity.getNickname_ingroup());
        StringBuilder sb = new StringBuilder();
        for (char c : (name == null ? "" : name).toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid one
            }
            // Characters with no pinyin reading, such as Latin letters, digits and punctuation,
            // are just upper-cased; "张b1" gives "ZHANGB1".
            sb.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(Character.toUpperCase(c)));
        }
        char first = sb.length() > 0 ? sb.charAt(0) : '#';
        // An empty key or one not starting with A to Z gets the # prefix: "" becomes "#" and "1A"
        // becomes "#1A".
        this.pinyin = (first >= 'A' && first <= 'Z') ? sb.toString() : "#" + sb;
    }

    public GroupMemberEntity getGroupMemberEntity() {
        return groupMemberEntity;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(GroupMemberElementForQuickActionEntity other) {
        boolean hash = pinyin.startsWith("#"), otherHash = other.pinyin.startsWith("#");
        // Letter keys always come before # keys. Within either group plain String order holds:
        // "LI" < "WANG", and "#" < "#1A".
        return hash != otherHash ? (hash ? 1 : -1) : pinyin.compareTo(other.pinyin);
    }
}
