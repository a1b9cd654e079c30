/*
 * Carries the user's score, invite count and an optional interaction entry, whose only field is
 * its id. Everything is Serializable so it can travel in a Bundle.
 */
package com.galvovex.sbxiangxinews.memberCenter.beans;

import java.io.Serializable;

/** The user's base info as the server gives it: score, invite count and activity reminder. */
public class AccountBaseInfo implements Serializable {
    public int scores;
    public int inviteNum;
    public InteractionEntity interaction;

    /** An activity reminder of the user: it is handed to the activities screen. */
    public static class InteractionEntity implements Serializable {
        public String id;
    }
}
