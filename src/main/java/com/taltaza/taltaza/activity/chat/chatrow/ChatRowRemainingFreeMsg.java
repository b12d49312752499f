/*
 * Renders a chat row that tells the user how many free messages are left today and offers a
 * tappable link to the VIP page. The row inflates em_row_remaining_free_msg, binds its one text
 * view, and then fills that view in onSetUpView according to the message direction. Sent messages
 * get styled text built with SpanUtils from the remaining_number attribute. Received messages get
 * fixed plain text.
 */
package com.taltaza.taltaza.activity.chat.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SpanUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.activity.mine.activity.OpenVIPActivity;

public class ChatRowRemainingFreeMsg extends EaseChatRow {

    /**
     * The row's only text view; it stays null until onFindViewById runs on the inflated layout.
     */
    private TextView textContent;


    public ChatRowRemainingFreeMsg(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void onFindViewById() {
        textContent = findViewById(R.id.text_content);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.em_row_remaining_free_msg, this);
    }

    @Override
    protected void onSetUpView() {
        // Only messages in the SEND direction get the counted, linked text; every other direction
        // falls to the plain sentence in the else branch.
        if (message.direct() == EMMessage.Direct.SEND) {
            try {
                // 0 is the default passed here, so a row built from that default reports zero free
                // messages left.
                int remainingNumber = message.getIntAttribute("remaining_number", 0);
                // The chain joins three pieces, and only the middle one carries the color and the
                // click span, so only that text opens the VIP page.
                SpanUtils.with(textContent)
                        .append("您今天还剩" + remainingNumber + "条免费消息，")
                        .append("开通VIP")
                        .setForegroundColor(Color.parseColor("#FF6100"))
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                //跳转到会员页面
                                OpenVIPActivity.Companion.start(0);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(Color.parseColor("#FF6100"));
                                ds.setUnderlineText(true);
                            }
                        })
                        .append("，即享无限畅聊，无限视频秀，高贵标识")
                        .create();
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan,
                // so the link would be drawn but would not respond.
                textContent.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                SpanUtils.with(textContent)
                        .append("您今天剩余免费消息不多了，")
                        .append("开通VIP")
                        .setForegroundColor(Color.parseColor("#FF6100"))
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                //跳转到会员页面
                                OpenVIPActivity.Companion.start(0);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(Color.parseColor("#FF6100"));
                                ds.setUnderlineText(false);
                            }
                        })
                        .append("，即享无限畅聊，无限视频秀，高贵标识")
                        .create();
            }

        } else {
            textContent.setText("您今天剩余免费消息不多了");
        }
    }

    @Override
    protected void onViewUpdate(EMMessage message) {

    }
}
