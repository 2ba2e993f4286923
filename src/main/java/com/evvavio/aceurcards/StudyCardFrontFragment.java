/*
 * Shows the front face of a study card in the deck's colour, with the card's image or text, plus
 * completion views and a done button. The card and deck must be set before the view is created,
 * because onCreateView reads them once. Each view creation makes a new interstitial ad and starts
 * loading it. The done button shows the ad if it has loaded and returns to MainActivity either
 * right away or once the ad is dismissed.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavio.aceurcards.glide.GlideApp;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class StudyCardFrontFragment extends Fragment {
    private TextView frontText;
    private ImageView frontImageView;
    /**
     * Scaled by display density in the same way as on the back face, so both faces use the same
     * camera distance.
     */
    private int distance = 20000;
    private FlashCard card;
    private TextView completeText;
    private ImageView completeImageView;
    /**
     * Package-private and also exposed through getDoneButton; onCreateView assigns it from the
     * layout, replacing any button set earlier.
     */
    Button doneButton;
    private InterstitialAd mInterstitialAd;
    private Deck myDeck;

    public FlashCard getCard() {
        return card;
    }

    public void setCard(FlashCard card) {
        this.card = card;
    }

    public TextView getFrontText() {
        return frontText;
    }

    /**
     * As with the other view setters, the value is overwritten by the lookup in onCreateView.
     */
    public void setFrontText(EditText frontText) {
        this.frontText = frontText;
    }

    public ImageView getFrontImageView() {
        return frontImageView;
    }

    public void setFrontImageView(ImageView frontImageView) {
        this.frontImageView = frontImageView;
    }

    public TextView getCompleteText() {
        return completeText;
    }

    public void setCompleteText(TextView completeText) {
        this.completeText = completeText;
    }

    public ImageView getCompleteImageView() {
        return completeImageView;
    }

    public void setCompleteImageView(ImageView completeImageView) {
        this.completeImageView = completeImageView;
    }

    public Button getDoneButton() {
        return doneButton;
    }

    public void setDoneButton(Button doneButton) {
        this.doneButton = doneButton;
    }

    public Deck getMyDeck() {
        return myDeck;
    }

    public void setMyDeck(Deck myDeck) {
        this.myDeck = myDeck;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.study_card_front, container, false);

        float scale = container.getResources().getDisplayMetrics().density;
        view.setCameraDistance(distance * scale);

        frontText = view.findViewById(R.id.tv_studytext_front);
        frontImageView = view.findViewById(R.id.iv_studyimage_front);
        completeText = view.findViewById(R.id.completetest);
        completeImageView = view.findViewById(R.id.completeImage);
        CardView cardView = view.findViewById(R.id.study_card_front);
        doneButton = view.findViewById(R.id.testdonebutton);
        // A new ad is created each time the view is created; setupAds attaches the listener before
        // loading, so the dismissal callback is already in place.
        mInterstitialAd = new InterstitialAd(getContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");
        setupAds(mInterstitialAd);


        if (myDeck != null) {
            cardView.setCardBackgroundColor(myDeck.getColor());
        }
        if (card != null) {
            // An image front shows the image. Every other type shows the front text.
            if (card.getFrontType() == FlashCard.CARD_TYPE_IMAGE) {
                GlideApp.with(this).load(card.getFrontImagePath()).fitCenter().into(frontImageView);
                frontImageView.setVisibility(View.VISIBLE);
            } else {
                frontText.setText(card.getFrontText());
                frontText.setVisibility(View.VISIBLE);
            }
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches end on MainActivity: directly when no ad has loaded yet, or from
                // onInterstitialDismissed after the ad is shown.
                if (mInterstitialAd.isAdLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    // These flags clear the task so MainActivity becomes the only activity. It is
                    // started with no extras, so it reads POSITION as -1 and NEWDECK as false and
                    // does not scroll.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * The parameter is the field passed in from onCreateView, and only the dismissal callback does
     * any work.
     */
    private void setupAds(InterstitialAd mInterstitialAd) {
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Same intent and flags as the done button's no-ad path, so the user ends up in
                // the same place either way.
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Loading starts here; because the done button checks isAdLoaded, a tap before loading
        // completes skips the ad.
        mInterstitialAd.loadAd();
    }
}
