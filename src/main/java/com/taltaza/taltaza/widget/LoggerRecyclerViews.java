/*
 * Shows live-room chat messages as a bottom-anchored list that grows with each addItem call and
 * has no size limit. Each message is drawn as one styled line. The line starts with optional
 * manager, VIP and level badges. It then shows a coloured nickname that can be clicked and text
 * that depends on the message type. Clicking a nickname sends that user's id to the registered
 * OnClickUserNameListener. Like LoggerRecyclerView, the view starts hidden and each add scrolls to
 * the newest row and rebinds every row.
 */
package com.taltaza.taltaza.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.taltaza.taltaza.R;
import com.taltaza.taltaza.enums.LiveMsgEnum;
import com.taltaza.taltaza.model.GiftModel;
import com.taltaza.taltaza.model.LiveMsgModel;
import com.taltaza.taltaza.utils.ui_utile.LevelViewUtils;

import java.util.ArrayList;
import java.util.List;

public class LoggerRecyclerViews extends RecyclerView {
    private LayoutInflater mInflater;
    private LogRecyclerViewAdapter mAdapter = new LogRecyclerViewAdapter();
    private MarginDecoration mDecoration = new MarginDecoration();
    /**
     * Unbounded: each addItem appends and nothing is ever removed.
     */
    private List<LiveMsgModel> mLogList = new ArrayList<>();
    /**
     * Set through setOnClickUserNameListener and may be null; MyClickableSpan checks for that
     * before calling it.
     */
    private OnClickUserNameListener onClickListener;
    private int mVerticalSpacing = 0;
    /**
     * Shared by the nickname segments and by MyClickableSpan's draw state, so clickable names keep
     * the same yellow.
     */
    private int nicknameColor = Color.parseColor("#FFEC00");

    public LoggerRecyclerViews(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoggerRecyclerViews(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoggerRecyclerViews(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //点击昵称回调
    public interface OnClickUserNameListener {
        /**
         * Receives the id of the user whose nickname was tapped; ids of 0 are filtered out before
         * this is called.
         */
        void onClickUserName(@NonNull Long userId);
    }

    private int getOffset(Context context) {
        return (int) context.getResources().getDimension(R.dimen.log_item_offset);
    }

    private void init(Context context) {
        setVisibility(GONE);
        mInflater = LayoutInflater.from(context);
        // Here the layout manager is set before the adapter, the opposite order to
        // LoggerRecyclerView.
        setLayout(context);
        setAdapter(mAdapter);
    }

    private void setLayout(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        //从底部开始排列
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        addItemDecoration(mDecoration);
        mVerticalSpacing = getOffset(context);
    }

    //分隔线
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View itemView, @NonNull RecyclerView parent, @NonNull State state) {
            outRect.top = mVerticalSpacing;
            outRect.bottom = mVerticalSpacing;
        }
    }

    public void addItem(LiveMsgModel item) {
        setVisibility(VISIBLE);
        mAdapter.addLogItem(item);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView log_text;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            log_text = itemView.findViewById(R.id.log_text);
        }

        void update(LiveMsgModel item) {
            //  设置文字的特殊样式；
            String nickname = item.getNickname();
            // The builder is tied to this TextView, and create at the end writes the built text
            // into it. Colour and click setters apply to the segment appended just before them.
            SpanUtils spanUtils = SpanUtils.with(log_text);

            // A value of 1 marks a room manager; any other value adds no badge.
            if (item.getAreRoomManager() == 1) {
                spanUtils.appendImage(R.mipmap.ic_manager, SpanUtils.ALIGN_CENTER);//房管
                spanUtils.append(" ");
            }
            if (item.getVipState() == 1) {
                spanUtils.appendImage(R.mipmap.ic_vip_sm, SpanUtils.ALIGN_CENTER);//vip
                spanUtils.append(" ");
            }
            int levelType = item.getIntegralLevel();
            // Level 0 means no badge. Otherwise the drawable is looked up by name, so level 5 uses
            // "level_5".
            if (levelType != 0) {
                int levelExampleResId = LevelViewUtils.getDrawableId(getContext(), "level_" + levelType);
                spanUtils.appendImage(levelExampleResId, SpanUtils.ALIGN_CENTER);//级别
                spanUtils.append(" ");
            }

            if (item.getMsgType() == LiveMsgEnum.LIVE_TEXT.getCode()) {
                // A non-zero at-user id makes the line "nickname @ atNickname：content". Each name
                // is clickable and carries its own user id.
                if (item.getAtUserId() != 0) {
                    String treatedNickname = item.getAtNickname();
                    spanUtils.append(nickname + "").setForegroundColor(nicknameColor).setClickSpan(new MyClickableSpan(item.getUserId()));
                    spanUtils.append(" @ ").setForegroundColor(nicknameColor);
                    spanUtils.append(treatedNickname + "：").setForegroundColor(nicknameColor).setClickSpan(new MyClickableSpan(item.getAtUserId()));
                } else {
                    spanUtils.append(nickname + "：").setForegroundColor(nicknameColor).setClickSpan(new MyClickableSpan(item.getUserId()));
                }
                spanUtils.append(item.getContent());
            } else if (item.getMsgType() == LiveMsgEnum.LIVE_GIFT_TEXT.getCode()) {
                GiftModel giftModel = item.getGiftModel();
                if (giftModel != null) {
                    spanUtils.append(nickname + "：").setForegroundColor(nicknameColor).setClickSpan(new MyClickableSpan(item.getUserId()));
                    // The cyan colour comes after the last append, so it applies only to the " x"
                    // count segment.
                    spanUtils.append("送出").append(giftModel.getGiftName()).append(" x" + giftModel.getGiftNumber())
                            .setForegroundColor(Color.parseColor("#59FAFF"));
                }
            } else if (item.getMsgType() == LiveMsgEnum.LIVE_JOIN_TEXT.getCode()) {
                spanUtils.append(nickname + "：").setForegroundColor(nicknameColor).setClickSpan(new MyClickableSpan(item.getUserId()));
                spanUtils.append("进入直播间");
            }

            // Writes the styled text into log_text; without this call the row would keep its old
            // text.
            spanUtils.create();
        }

    }

    //    聊天ITEM点击事件
    private class MyClickableSpan extends ClickableSpan {
        /**
         * Stored unboxed; the constructor unboxes the Long it receives.
         */
        private long userId;

        MyClickableSpan(Long userId) {
            this.userId = userId;
        }

        @Override//设置文本的颜色
        public void updateDrawState(@NonNull TextPaint ds) {
            //设置文本颜色
            ds.setColor(nicknameColor);
            //去掉下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Taps do nothing when no listener is set or the id is 0.
            if (onClickListener != null) {
                if (userId != 0) {
                    onClickListener.onClickUserName(userId);
                }
            }
        }
    }

    public void setOnClickUserNameListener(@Nullable OnClickUserNameListener onClickUserNameListener) {
        // Passing null removes the current listener.
        this.onClickListener = onClickUserNameListener;
    }

    public class LogRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mLogList.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.logs_item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            LiveMsgModel item = mLogList.get(position);

            holder.update(item);
        }

        //添加列表
        private void addLogItem(LiveMsgModel item) {
            mLogList.add(item);
            // Scrolls to the newest message, then rebinds every row.
            scrollToPosition(mLogList.size() - 1);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public LogRecyclerViewAdapter getAdapter() {
        // Narrows the return type to the inner adapter class.
        return mAdapter;
    }
}
