/*
 * Declares callbacks for text being changed, entered, selected or submitted.
 */
package com.jd.jdsports.callbacks;

public interface TextListener {
    void onTextChanged(String text);

    void onTextEntered(String text);

    void onTextSelected(String text);

    void onTextSubmitted(String text);
}
