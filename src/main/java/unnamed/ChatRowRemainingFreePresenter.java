package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.taltaza.taltaza.activity.chat.chatrow.ChatRowRemainingFreeMsg;

/**
 * Chat row presenter for the remaining free messages notice.
 */
public class ChatRowRemainingFreePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new ChatRowRemainingFreeMsg(context, message, position, adapter);
    }
}
