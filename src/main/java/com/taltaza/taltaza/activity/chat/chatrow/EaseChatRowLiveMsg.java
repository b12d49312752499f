/*
 * Shows a received live message as an image loaded from the message's resourceUrl attribute;
 * tapping the image runs a room check for the userId stored in the same message.
 */
package com.taltaza.taltaza.activity.chat.chatrow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aliyun.svideo.common.utils.FastClickUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.utils.GlideUtils;
import com.taltaza.taltaza.utils.UserRoomCheckUtils;

@SuppressLint("ViewConstructor")
public class EaseChatRowLiveMsg extends EaseChatRow {

    private ImageView image;


    public EaseChatRowLiveMsg(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        image=findViewById(R.id.image);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_recive_live_msg, this);
    }

    @Override
    public void onSetUpView() {

        String resourceUrl = message.getStringAttribute("resourceUrl", null);
        String userId = message.getStringAttribute("userId", null);


        // An empty or missing URL skips the load entirely.
        if(!TextUtils.isEmpty(resourceUrl)){
            GlideUtils.getInstance().loadImage(getContext(),resourceUrl,image);
        }
        // The listener captures this message's userId, and FastClickUtil drops rapid repeat taps
        // before any check runs.
        image.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()){
                return;
            }
            // A present userId must be a decimal string, because Long.parseLong throws
            // NumberFormatException otherwise; an empty or null id makes the tap do nothing.
            if(!TextUtils.isEmpty(userId)){
                UserRoomCheckUtils.Companion.getInRoomCheck(Long.parseLong(userId));
            }

        });


    }

    @Override
    protected void onViewUpdate(EMMessage message) {

    }
}
