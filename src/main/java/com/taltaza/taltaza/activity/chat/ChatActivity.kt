/*
 * Hosts a ChatFragment in R.id.container and titles the screen with the other party's nickname.
 * The fragment gets the activity's intent extras as its arguments. The title comes from the
 * "chatModel" extra. If that extra is missing or reading it throws, the activity closes itself.
 */
package com.taltaza.taltaza.activity.chat

import android.widget.ImageView
import android.widget.TextView
import com.taltaza.taltaza.R
import com.taltaza.taltaza.base.BaseActivity
import com.taltaza.taltaza.model.ChatModel

/**
 * 聊天
 */
class ChatActivity : BaseActivity() {

    override fun isOpenNoWork(): Boolean {
        return false
    }

    override fun getLayoutID(): Int {
        return R.layout.em_activity_chat
    }

    override fun initData() {
        // After recreation the FragmentManager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.container) != null) return
        val fragment = ChatFragment()
        // The fragment receives the same extras as the activity, including "chatModel".
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.icon_return_black)
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener { finish() }
    }

    override fun initView() {

    }

    override fun setTitle() {
        try {
            // An extra of another type fails this cast, throws, and reaches the catch, which
            // finishes the activity.
            val chatModel = intent.getSerializableExtra("chatModel") as ChatModel?
            if (chatModel == null) {
                finish()
                return
            }

            if (chatModel != null) {
                findViewById<TextView>(R.id.title_name).text = chatModel?.otherNickname.toString()
            }
        } catch (e: Exception) {
            finish()
            return
        }
    }
}
