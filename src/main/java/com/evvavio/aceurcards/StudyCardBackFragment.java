/*
 * Shows the back face of a study card, tinted from its deck's colour, with either the card's image
 * or its text. The card and deck must be set through setCard and setMyDeck before the view is
 * created, because onCreateView reads them once; if either is null, its part is skipped. The
 * camera distance set on the view is scaled by screen density.
 */
package com.evvavio.aceurcards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.aceurcards.glide.GlideApp;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;
import com.evvavio.aceurcards.utils.ColorUtils;

public class StudyCardBackFragment extends Fragment {
    private TextView backText;
    private ImageView backImageView;
    /**
     * Multiplied by display density in onCreateView; at density 2 the camera distance becomes
     * 40000.
     */
    private int distance = 20000;
    private FlashCard card;
    private Deck myDeck;

    public TextView getBackText() {
        return backText;
    }

    /**
     * Any view passed here is replaced when onCreateView looks up tv_studytext_back.
     */
    public void setBackText(EditText backText) {
        this.backText = backText;
    }

    public FlashCard getCard() {
        return card;
    }

    public void setCard(FlashCard card) {
        this.card = card;
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    public void setBackImageView(ImageView backImageView) {
        this.backImageView = backImageView;
    }

    public Deck getMyDeck() {
        return myDeck;
    }

    public void setMyDeck(Deck myDeck) {
        this.myDeck = myDeck;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_card_back, container, false);

        float scale = container.getResources().getDisplayMetrics().density;
        view.setCameraDistance(distance * scale);

        backText = view.findViewById(R.id.tv_studytext_back);
        backImageView = view.findViewById(R.id.iv_studyimage_back);

        CardView cardView = view.findViewById(R.id.study_card_back);

        if (myDeck != null) {
            // The back uses the pressed variant of the deck colour, while the front fragment uses
            // the deck colour itself, so the two faces differ.
            int colorPressed = ColorUtils.getPressedColor(myDeck.getColor());
            cardView.setCardBackgroundColor(colorPressed);
        }
        if (card != null) {
            // An image back shows the image. Every other type shows the back text.
            if (card.getBackType() == FlashCard.CARD_TYPE_IMAGE) {
                GlideApp.with(this).load(card.getBackImagePath()).fitCenter().into(backImageView);
                backImageView.setVisibility(View.VISIBLE);
            } else {
                backText.setText(card.getBackText());
                backText.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
