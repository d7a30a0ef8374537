/*
 * Renders each debit card as a row of three labels and three values. getView inflates a fresh row
 * on every call and ignores the recycled view it is passed. It fills the labels from string
 * resources and the values from the card at the same index in the constructor's array. All six
 * views get primary text styling. The card number is cut to its last four characters behind an
 * "x".
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.core.ThemeStyler;

import com.belsavik.mobilebenefits.nba.R;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

public class DebitCardsAdapter extends ArrayAdapter<DebitCardDto> {
    private final Context context;
    private final ThemeStyler styler;
    /**
     * Kept alongside the copy given to super so that getView can index the same array directly.
     */
    private final DebitCardDto[] cards;

    public DebitCardsAdapter(Context context, DebitCardDto[] cards, ThemeStyler styler) {
        super(context, R.layout.item_debitcards, cards);
        this.cards = cards;
        this.context = context;
        this.styler = styler;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row take layout params from the list
        // without being added to it here.
        View rowView = inflater.inflate(R.layout.item_debitcards, viewGroup, false);

        DebitCardDto currentCard = cards[index];

        TextView cardholderNameLabelView = rowView.findViewById(R.id.textview_debitcards_cardholderlabel);
        cardholderNameLabelView.setText(context.getString(R.string.debitcards_cardholderlabel));
        styler.applyPrimaryText(cardholderNameLabelView);

        TextView cardNumberLabelView = rowView.findViewById(R.id.textview_debitcards_cardnumberlabel);
        cardNumberLabelView.setText(context.getString(R.string.debitcards_cardnumberlabel));
        styler.applyPrimaryText(cardNumberLabelView);

        TextView cardStatusLabelView = rowView.findViewById(R.id.textview_debitcards_statuslabel);
        cardStatusLabelView.setText(context.getString(R.string.debitcards_statuslabel));
        styler.applyPrimaryText(cardStatusLabelView);

        TextView cardholderNameLinesView = rowView.findViewById(R.id.textview_debitcards_cardholdervalue);
        cardholderNameLinesView.setText(currentCard.cardholderName);
        styler.applyPrimaryText(cardholderNameLinesView);

        TextView cardNumberLinesView = rowView.findViewById(R.id.textview_debitcards_cardnumbervalue);
        // Example: "1234567890123456" has length 16, so substring(12) gives "3456" and the text
        // becomes "x3456". Precondition: cardNumber is non-null and at least four characters long.
        cardNumberLinesView.setText(String.format("x%s", currentCard.cardNumber.substring(currentCard.cardNumber.length() - 4)));
        styler.applyPrimaryText(cardNumberLinesView);

        TextView cardStatusLinesView = rowView.findViewById(R.id.textview_debitcards_statusvalue);
        cardStatusLinesView.setText(currentCard.cardStatus);
        styler.applyPrimaryText(cardStatusLinesView);

        return rowView;
    }
}
