package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.taltaza.taltaza.activity.chat.chatrow.EaseChatRowLiveMsg;

/**
 * Chat row presenter for a live-room invitation message.
 */
public class ChatRowLiveMessagePresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        return new EaseChatRowLiveMsg(context, message, position, adapter);
    }
}
