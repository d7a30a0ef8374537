/*
 * Turns an HTML string into styled text whose links ask for confirmation before opening. Bullet
 * lists are first rewritten as paragraphs and the HTML is parsed in compact mode. Every URL span
 * is then swapped, in a copy, for a clickable span over the same range with the same flags. A
 * click shows a MessageDialog through the given activity, and the positive action dismisses it and
 * starts a view intent for the link's URL.
 */
package app.format;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.nba.R;

import app.core.IntentFactory;
import app.dialog.MessageDialog;

public class HtmlLinks {

    public static CharSequence linkifyHtml(String html, final ScreenActivity activity) {
        // Replace bulleted lists with bullet paragraphs before parsing
        html = bulletListToParagraphs(html);
        Spanned text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        // The spans are collected from the parsed text. The builder copies them, so the same span
        // objects can be located and removed in buffer.
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

        SpannableStringBuilder buffer = new SpannableStringBuilder(text);
        for (final URLSpan span : currentSpans) {
            // The range and flags are captured now so the replacement span covers exactly the
            // original link text and behaves the same at its edges.
            final int start = buffer.getSpanStart(span);
            final int end = buffer.getSpanEnd(span);
            final int flags = buffer.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    MessageDialog dialog = new MessageDialog();
                    Uri uri = Uri.parse(span.getURL());
                    // The dialog message is the visible link text taken from the captured range,
                    // not the URL.
                    String message = String.valueOf(buffer.subSequence(start, end));
                    Context context = view.getContext();
                    Intent intent = IntentFactory.createViewIntent(uri);
                    dialog.configure(message,
                            context.getString(R.string.externallink_dialogmessage),
                            (dialogInterface, yesButton) ->
                                    dismissAndStart(context, intent, dialogInterface, yesButton),
                            context.getString(android.R.string.ok),
                            context.getString(android.R.string.cancel));
                    activity.showDialogFragment(dialog);
                }

                private static void dismissAndStart(Context context, Intent intent,
                                                    DialogInterface dialogInterface,
                                                    int yesButton) {
                    // The dialog is dismissed before the activity starts, so it does not stay on
                    // screen behind the opened link.
                    dialogInterface.dismiss();
                    context.startActivity(intent);
                }
            };
            // The URL span is removed first, so each link keeps only the clickable span and
            // tapping it does not also trigger the default URL handling.
            buffer.removeSpan(span);
            buffer.setSpan(clickable, start, end, flags);
        }
        return buffer;
    }

    /**
     * Works by plain string replacement of exact tag pairs. "<ul><li>A</li><li>B</li></ul>"
     * becomes "<p>\t• A</p><p>\t• B</p>". Lists with whitespace or attributes between these tags
     * are left unchanged.
     */
    public static String bulletListToParagraphs(String html) {
        String bulletItem = "<p>" + "\t" + "\u2022" + " ";
        html = html.replace("<ul>" + "<li>", bulletItem);
        html = html.replace("</li>" + "<li>", "</p>" + bulletItem);
        html = html.replace("</li>" + "</ul>", "</p>");
        return html;
    }
}
