package com.taltaza.taltaza.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/** Input helpers. */
object EditTextUtils {

    /** Longest feedback text. */
    private const val SUGGEST_MAX_LENGTH = 200

    /**
     * The feedback box: at most 200 characters, and [counter] shows how many are typed
     * ("12/200"), updated on every change.
     */
    fun addTextChangedSuggest(editText: EditText, counter: TextView) {
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(SUGGEST_MAX_LENGTH))
        counter.text = "${editText.text.length}/$SUGGEST_MAX_LENGTH"
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                counter.text = "${s?.length ?: 0}/$SUGGEST_MAX_LENGTH"
            }
        })
    }
}
