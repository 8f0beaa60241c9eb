/*
 * Abstract base for message implementations that joins CommonAbs with the IMessage contract and
 * holds five string constants, whose values are short names such as resourceId, msg and from.
 */
package com.obvifen.im.lx.abs;

import com.obvifen.im.base.CommonAbs;
import com.obvifen.im.interfaces.IMessage;

public abstract class LxMessageAbs extends CommonAbs implements IMessage {
    public static final String LX_RESOURCEID = "resourceId";
    public static final String LX_MSG = "msg";
    public static final String LX_IS_HEART_BEAT = "is_heart_beat";
    public static final String LX_FROM = "from";
    public static final String LX_TO = "to";
}
