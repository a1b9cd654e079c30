/*
 * A plain EditText with methods named like a web editor's. Loading turns HTML into styled text
 * through Html.fromHtml, and getHtml turns the edited text back through Html.toHtml. Text is laid
 * out from the top start corner.
 */
package richeditor;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's editor of an article's body: HTML is shown as styled text that the user edits, and
 * is handed back as HTML.
 */
public class RichEditor3 extends EditText {

    public RichEditor3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP | Gravity.START);
    }

    /** Shows the HTML body (the other arguments are those of a web page load and are not needed). */
    public void loadDataWithBaseURL(String baseUrl, String html, String mimeType, String encoding, String historyUrl) {
        // A null html shows as empty text; only html is read.
        setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** The body as HTML, "" when there is no text. */
    public String getHtml() {
        // A blank or whitespace-only body gives "" rather than markup.
        if (getText().toString().trim().isEmpty()) {
            return "";
        }
        String html = Html.toHtml(getText(), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
        // toHtml writes every character past ASCII as a numeric entity; they are written as text.
        Matcher entity = Pattern.compile("&#(\\d+);").matcher(html);
        StringBuffer text = new StringBuffer();
        while (entity.find()) {
            int code = Integer.parseInt(entity.group(1));
            // Codes below 128 keep their entity; higher codes become the character itself, and
            // Character.toChars gives a surrogate pair for codes past U+FFFF, so &#233; becomes é
            // while &#38; stays. quoteReplacement stops the character from being read as a group
            // reference.
            entity.appendReplacement(text, code < 128 ? entity.group() : Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        return entity.appendTail(text).toString();
    }
}
