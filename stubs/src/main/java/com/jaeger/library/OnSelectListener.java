// Stand-in for SelectableTextHelper (com.jaeger.library): told the text whenever the selection changes.
package com.jaeger.library;

public interface OnSelectListener {
    void onTextSelected(CharSequence content);
}
