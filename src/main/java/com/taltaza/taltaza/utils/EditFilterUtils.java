/*
 * Builds Android InputFilters for EditText fields. filterEmo keeps an inserted chunk only if the
 * whole chunk is letters, '|' or common CJK ideographs. The three setters install a filter that
 * drops any inserted chunk containing a listed special character, including a space. Two of the
 * setters also add a length cap of 8 or 200 characters.
 */
package com.taltaza.taltaza.utils;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description: Edittext filter class
 */
public class EditFilterUtils {
    /**
     * Emoji filter
     */
    public static InputFilter filterEmo = (source,start,end,dest,dstart,dend) -> {
        // Inside the brackets '|' is a literal character, not alternation. matches() tests the
        // whole chunk, so typing "ab" is kept while pasting "a1" drops both characters.
        Pattern emoji = Pattern.compile("[a-zA-Z|\u4E00-\u9FA5]+");
        Matcher emojiMatcher = emoji.matcher(source.toString());
        if (!emojiMatcher.matches()){
            // Returning "" discards the chunk; for a deletion the source is already empty, so the
            // result is unchanged.
            return "";
        }
        return null;
    };


    /**
     * 禁止特殊键盘
     */
    public static void setEditTextSpecialCharacter(EditText editText) {
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            // Because find() stops at the first hit, one special character rejects the whole
            // inserted chunk; pasting "hi there" is dropped entirely because of its space.
            Pattern pattern = Pattern.compile("[ `\\[\\]/~￥（）——+|{}【】‘；：”“’#*]");//特殊字符
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            return null;
        };

        // setFilters replaces every filter already on the view, including any maxLength set in
        // layout XML.
        editText.setFilters(new InputFilter[]{inputFilter});
    }

    /**
     * 禁止特殊键盘及长度限制
     */
    public static void setNickNameFilter(EditText editText) {
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile("[ `\\[\\]/~￥（）——+|{}【】‘；：”“’#*]");//特殊字符
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            return null;
        };
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(8);
        // Filters run in array order, so a chunk that passes the character check is then cut to
        // fit 8 characters.
        editText.setFilters(new InputFilter[]{inputFilter, filter});
    }

    /**
     * 禁止特殊键盘及长度限制
     */
    public static void setSignFilter(EditText editText) {
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            Pattern pattern = Pattern.compile("[ `\\[\\]/~￥（）——+|{}【】‘；：”“’#*]");//特殊字符
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            return null;
        };
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(200);
        // The same character rule as the nickname filter, but with a 200-character cap.
        editText.setFilters(new InputFilter[]{inputFilter, filter});
    }

}
