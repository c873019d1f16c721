package com.garmevex.wowchat.logic.chat_group.bean;

/**
 * A user's member types are the bits of their userType.
 */
public class EnumMemberType {

    public static boolean checkShiftOperation(int userType, int bit) {
        return ((userType >> bit) & 1) == 1;
    }
}
