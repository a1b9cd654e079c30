package com.galvovex.sbxiangxinews.memberCenter.beans;

import java.io.Serializable;

/** The user's base info as the server gives it. */
public class AccountBaseInfo implements Serializable {
    /** An activity reminder of the user: it is handed to the activities screen. */
    public static class InteractionEntity implements Serializable {
    }
}
