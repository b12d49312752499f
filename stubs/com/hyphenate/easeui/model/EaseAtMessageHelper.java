/*
 * Stand-in for the EaseUI kit's EaseAtMessageHelper (com.hyphenate.easeui.model): tells whether a
 * message mentions the current user (attribute "em_at_list" = "ALL", the user id, or a JSON array of
 * ids) and keeps the groups that have such a message until removeAtMeGroup.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EaseAtMessageHelper {

    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();
    private final Set<String> atMeGroups = new LinkedHashSet<>();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public boolean isAtMeMsg(EMMessage message) {
        if (message == null) {
            return false;
        }
        String value = message.getStringAttribute(EaseConstant.MESSAGE_ATTR_AT_MSG, null);
        if (value == null) {
            return false;
        }
        String me = EMClient.getInstance().getCurrentUser();
        String trimmed = value.trim();
        if (EaseConstant.MESSAGE_ATTR_VALUE_AT_MSG_ALL.equalsIgnoreCase(trimmed)) {
            return true;
        }
        if (me == null) {
            return false;
        }
        if (trimmed.startsWith("[")) {
            try {
                JSONArray ids = new JSONArray(trimmed);
                for (int i = 0; i < ids.length(); i++) {
                    if (me.equals(ids.optString(i))) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                return false;
            }
            return false;
        }
        return me.equals(trimmed);
    }

    /** Records the groups of the given messages that mention the current user. */
    public void parseMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat && isAtMeMsg(message)) {
                synchronized (atMeGroups) {
                    atMeGroups.add(message.getTo());
                }
            }
        }
    }

    public void removeAtMeGroup(String groupId) {
        synchronized (atMeGroups) {
            atMeGroups.remove(groupId);
        }
    }
}
