/*
 * Shows one study card that flips between a front and a back child fragment. The caller sets the
 * deck and the card before the fragment is created, because onCreate hands both to the two child
 * fragments it builds. onCreateView puts the front into the study container. flipCard then swaps
 * in the other side with a flip animation and uses mShowingFront to track which side is showing.
 */
package com.evvavio.aceurcards;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;

public class CardFragment extends Fragment {

    public static final String ARG_OBJECT = "object";

    /**
     * True while the front child is in the container; flipCard reads it to pick the side to show
     * next.
     */
    private boolean mShowingFront = true;

    private Deck myDeck;
    private FlashCard flashCard;

    /**
     * Both children are built once in onCreate and reused, so flipping never recreates them.
     */
    private StudyCardFrontFragment frontFragment;
    private StudyCardBackFragment backFragment;

    public FlashCard getFlashCard() {
        return flashCard;
    }

    public Deck getMyDeck() {
        return myDeck;
    }

    public void setMyDeck(Deck myDeck) {
        this.myDeck = myDeck;
    }

    public CardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setMyDeck and setFlashCard must run before this fragment reaches onCreate; otherwise the
        // children receive null.
        frontFragment = new StudyCardFrontFragment();
        frontFragment.setMyDeck(myDeck);
        backFragment = new StudyCardBackFragment();

        frontFragment.setCard(flashCard);
        backFragment.setMyDeck(myDeck);
        backFragment.setCard(flashCard);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.content_study_cards, container, false);
        // The front is shown first each time the view is made, so mShowingFront starts over. It
        // replaces any side that saved state brought back into the container.
        mShowingFront = true;
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.study_container, frontFragment).commit();



        return view;
    }



    public void setFlashCard(FlashCard flashCard) {
        this.flashCard = flashCard;
    }

    public void flipCard() {
        // The four animators are the enter and exit animations, followed by the pair played when
        // the transaction is popped. Each flip is also recorded on the child back stack.
        if (mShowingFront) {

            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in,
                            R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in,
                            R.animator.card_flip_left_out)
                    .replace(R.id.study_container, backFragment)
                    .addToBackStack(null)
                    .commit();
            // commit is scheduled and not run at once, so the flag changes before the new side
            // appears.
            mShowingFront = false;
        } else {

            getChildFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.animator.card_flip_right_in,
                            R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in,
                            R.animator.card_flip_left_out)
                    .replace(R.id.study_container, frontFragment)
                    .addToBackStack(null)
                    .commit();
            mShowingFront = true;
        }


    }
}
