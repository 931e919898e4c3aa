// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (databinding-adapters, which no
// Maven registry here serves): writes a bound text into its TextView.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    /**
     * Leaves the view alone when it already shows the text, so its cursor and selection stay.
     */
    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
