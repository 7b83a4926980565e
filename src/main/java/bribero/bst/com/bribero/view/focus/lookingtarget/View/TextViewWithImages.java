package bribero.bst.com.bribero.view.focus.lookingtarget.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView that shows every "[img src=NAME/]" token of its text as the drawable resource NAME,
 * drawn inline at twice the text size in height. A token whose name is no drawable of this
 * package is left as plain text.
 */
public class TextViewWithImages extends TextView {

    private static final Pattern IMAGE_TOKEN = Pattern.compile("\\[img src=([^\\]]+?)/\\]");

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.toString().indexOf("[img src=") < 0) {
            super.setText(text, type);
            return;
        }
        Spannable spannable = new SpannableString(text);
        Context context = getContext();
        int height = (int) (getTextSize() * 2);
        Matcher matcher = IMAGE_TOKEN.matcher(text);
        while (matcher.find()) {
            String name = matcher.group(1).trim();
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // Keeps the aspect ratio; a drawable without an intrinsic size is drawn square.
            int width = (w > 0 && h > 0) ? w * height / h : height;
            drawable.setBounds(0, 0, width, height);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
