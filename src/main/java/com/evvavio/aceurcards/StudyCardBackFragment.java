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

/**
 * Back face of a study card. The card and deck must be set before onCreateView, because they are
 * read only there. When either is null, that part is left as the layout has it.
 */
public class StudyCardBackFragment extends Fragment {
    private TextView fronText;
    private ImageView frontImageView;
    private int distance = 20000;
    private FlashCard card;
    private Deck myDeck;

    public TextView getFronText() {
        return fronText;
    }

    public void setFronText(EditText fronText) {
        this.fronText = fronText;
    }

    public FlashCard getCard() {
        return card;
    }

    public void setCard(FlashCard card) {
        this.card = card;
    }

    public ImageView getFrontImageView() {
        return frontImageView;
    }

    public void setFrontImageView(ImageView frontImageView) {
        this.frontImageView = frontImageView;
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

        // Scaling by density keeps the flip perspective alike across screens. For example, 20000 ×
        // 2.0 gives 40000 at density 2.
        float scale = container.getResources().getDisplayMetrics().density;
        view.setCameraDistance(distance * scale);

        fronText = view.findViewById(R.id.tv_studytext_back);
        frontImageView = view.findViewById(R.id.iv_studyimage_back);

        CardView cardView = view.findViewById(R.id.study_card_back);

        if (myDeck != null) {
            // The back uses the pressed variant of the deck colour. The front uses the plain
            // colour, so the two faces differ.
            int colorPressed = ColorUtils.getPressedColor(myDeck.getColor());
            cardView.setCardBackgroundColor(colorPressed);
        }
        if (card != null) {
            // Back type 2 shows the image. Every other type shows the back text.
            if (card.getBackType() == 2) {
                GlideApp.with(this).load(card.getBackImagePath()).fitCenter().into(frontImageView);
                frontImageView.setVisibility(View.VISIBLE);
            } else {
                fronText.setText(card.getBackText());
                fronText.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
