/*
 * Shows a deck's flash cards as RecyclerView rows and lets the user filter, edit, delete and
 * reverse them. The adapter keeps two lists: cards holds every card, and filteredcards holds the
 * rows on screen, which getFilter replaces with the cards whose front or back text matches a
 * pattern. Each row's edit, delete and reverse buttons pass the row position to editItem,
 * removeItem or reverseItem. Deleting and reversing write to the database in an AsyncTask and
 * update the rows in onPostExecute on the UI thread. setMyDeck must be called before any row is
 * made, because each view holder colors its cards from the deck.
 */
package com.evvavio.aceurcards;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavio.aceurcards.glide.GlideApp;
import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.CardManager;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;
import com.evvavio.aceurcards.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardAdapterViewHolder> implements Filterable {

    //Variable declaration
    private static final String TAG = "CardAdapter";


    /**
     * Used to inflate rows, load images, reach the database, start the edit screen and show
     * toasts.
     */
    private final Context mContext;

    /**
     * The full card list from the constructor; the filter always searches this list, never the
     * shown one.
     */
    private List<FlashCard> cards;
    /**
     * Rows on screen, which RecyclerView positions index into. It starts as the same list object
     * as cards and stays that way until a non-empty filter runs.
     */
    private List<FlashCard> filteredcards;

    //Properties

    private Deck myDeck;

    public Deck getMyDeck() {
        return myDeck;
    }

    /**
     * Needed before the first holder is created and before editItem runs, since both read this
     * deck.
     */
    public void setMyDeck(Deck myDeck) {
        this.myDeck = myDeck;
    }

    /*Constructor*/

    public CardAdapter(List<FlashCard> cards, Context mContext) {
        this.cards = cards;
        this.filteredcards = cards;
        this.mContext = mContext;


    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence sequence) {


                String pattern = sequence.toString();
                // This runs off the UI thread, so the shown list changes only in publishResults.
                List<FlashCard> filtered;
                // An empty pattern matches every card, so the full list is used as is rather than
                // copied.
                if (pattern.isEmpty()) {
                    filtered = cards;

                } else {
                    filtered = new ArrayList<>();
                    for (FlashCard card : cards) {
                        // Matching ignores case and finds the pattern anywhere in either side. For
                        // example, "cat" keeps a card whose back reads "Concatenate". Image sides
                        // are still checked by their text fields.
                        if (card.getFrontText().toLowerCase().contains(pattern.toLowerCase()) || card.getBackText().toLowerCase().contains(pattern.toLowerCase())) {
                            filtered.add(card);
                        }

                    }
                }

                FilterResults results = new FilterResults();
                results.values = filtered;

                return results;


            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {

                // The whole list is swapped, so every row is redrawn rather than single rows being
                // moved.
                filteredcards = (ArrayList<FlashCard>) filterResults.values;
                notifyDataSetChanged();


            }
        };
    }

    @Override
    public CardAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.deck_details_view, parent, false);
        view.setFocusable(true);
        return new CardAdapterViewHolder(view);

    }


    @Override
    public void onBindViewHolder(CardAdapterViewHolder cardAdapterViewHolder, int position) {

        FlashCard card = filteredcards.get(position);

        // Each side follows the same rule. An image side hides its text and loads the picture with
        // Glide, scaled to fit the view, while a text side does the reverse.
        if (card.getFrontType() == FlashCard.CARD_TYPE_IMAGE) {

            cardAdapterViewHolder.frontText.setVisibility(View.INVISIBLE);

            Log.d(TAG, card.getFrontImagePath());

            GlideApp.with(mContext)
                    .load(card.getFrontImagePath())
                    .fitCenter()
                    .into(cardAdapterViewHolder.frontImage);
            cardAdapterViewHolder.frontImage.setVisibility(View.VISIBLE);


        } else {

            cardAdapterViewHolder.frontText.setText(card.getFrontText());
            // A recycled holder may still show an earlier card's picture, so hide it and show the
            // text again.
            cardAdapterViewHolder.frontText.setVisibility(View.VISIBLE);
            cardAdapterViewHolder.frontImage.setVisibility(View.INVISIBLE);

        }

        if (card.getBackType() == FlashCard.CARD_TYPE_IMAGE) {

            cardAdapterViewHolder.backText.setVisibility(View.INVISIBLE);

            Log.d(TAG, card.getBackImagePath());

            GlideApp.with(mContext)
                    .load(card.getBackImagePath())
                    .fitCenter()
                    .into(cardAdapterViewHolder.backImage);
            cardAdapterViewHolder.backImage.setVisibility(View.VISIBLE);

        } else {

            cardAdapterViewHolder.backText.setText(card.getBackText());
            cardAdapterViewHolder.backText.setVisibility(View.VISIBLE);
            cardAdapterViewHolder.backImage.setVisibility(View.INVISIBLE);
        }
        // The number is the position in the shown list plus one, so row 0 reads "Card : 1" and
        // numbers change when a filter runs.
        cardAdapterViewHolder.cardIndex.setText("Card : " + (position + 1));


        // The mastered badge shows only when CardManager does not report the card as pending.
        if (!CardManager.isPending(mContext,card)) {
            cardAdapterViewHolder.mastered.setVisibility(View.VISIBLE);
        }
        else {
            cardAdapterViewHolder.mastered.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the shown list, so a search hides rows.
        return filteredcards.size();
    }

    public void removeItem(int position) {


        // The database delete runs in the background; the row leaves the lists only in
        // onPostExecute.
        new DeleteDataTask().execute(position);
    }

    public void editItem(int position) {

        // The position indexes filteredcards, so under a filter the card opened is the one shown
        // in that row.
        FlashCard card = filteredcards.get(position);
        Intent editCardIntent = new Intent(mContext, CreateCardActivity.class);
        editCardIntent.putExtra("CARD_ID", card.getId());
        editCardIntent.putExtra("DECK_ID", myDeck.getId());
        mContext.startActivity(editCardIntent);


    }

    public void reverseItem(int position) {
        new ReverseCardTask().execute(position);
    }

    /*View Holder Class*/
    public class CardAdapterViewHolder extends RecyclerView.ViewHolder {

        final TextView cardIndex;
        final ImageView frontImage;
        final ImageView backImage;
        final TextView frontText;
        final TextView backText;

        final CardView frontcard;
        final CardView backcard;

        final ImageView mastered;



        public CardAdapterViewHolder(View itemView) {
            super(itemView);


            cardIndex = itemView.findViewById(R.id.tv_cardIndex);
            frontText = itemView.findViewById(R.id.tv_frontText);
            backText = itemView.findViewById(R.id.tv_backtext);
            frontImage = itemView.findViewById(R.id.iv_frontImage);
            backImage = itemView.findViewById(R.id.iv_backimage);
            frontcard = itemView.findViewById(R.id.cardViewFront);
            backcard = itemView.findViewById(R.id.cardViewBack);
            // The front takes the deck color and the back a color derived by
            // ColorUtils.getPressedColor, so the two sides differ.
            frontcard.setCardBackgroundColor(myDeck.getColor());
            mastered = itemView.findViewById(R.id.master_indicator);

            backcard.setCardBackgroundColor(ColorUtils.getPressedColor(myDeck.getColor()));


            final ImageButton editButton = itemView.findViewById(R.id.buttonEdit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the button is clicked, not when the holder is
                    // built, so a recycled holder acts on the row it now shows.
                    editItem(getPosition());
                }
            });

            final ImageButton deleteButton = itemView.findViewById(R.id.buttonDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(getPosition());
                }
            });

            final ImageButton reverseButton = itemView.findViewById(R.id.buttonreverse);
            reverseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reverseItem(getPosition());
                }
            });


        }


    }

    private class DeleteDataTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... integers) {

            int position = integers[0];

            // This reads the shown list off the UI thread, before onPostExecute removes the row.
            FlashCard card = filteredcards.get(position);

            AppDatabase.getAppDatabase(mContext).cardDao().deleteCards(card);


            // The position is passed on to onPostExecute, which removes the row on the UI thread.
            return position;
        }

        @Override
        protected void onPostExecute(Integer position) {

            // Removing by index from the shown list returns the card, which is then removed from
            // the full list as an object.
            cards.remove(filteredcards.remove((int) position));
            notifyItemRemoved(position);
            // The rows below move up, so their "Card : n" labels are bound again.
            notifyItemRangeChanged(position, filteredcards.size() - position);


            Toast.makeText(mContext, "Card Deleted.", Toast.LENGTH_SHORT).show();

        }
    }

    private class ReverseCardTask extends AsyncTask<Integer, Void, Integer> {


        @Override
        protected Integer doInBackground(Integer... integers) {

            int position = integers[0];

            // reverse image path locations

            FlashCard card = filteredcards.get(position);

            // Paths, types and texts are each swapped through a temporary, so the whole front
            // becomes the back; reversing twice restores the card.
            String temppath = card.getBackImagePath();
            card.setBackImagePath(card.getFrontImagePath());
            card.setFrontImagePath(temppath);

            // then set the types
            Integer temptype = card.getBackType();
            card.setBackType(card.getFrontType());
            card.setFrontType(temptype);

            // now reverse the text fields
            String tempbackText = card.getBackText();
            card.setBackText(card.getFrontText());
            card.setFrontText(tempbackText);


            // The card changed here is the same object held in the list, so rebinding shows the
            // swapped sides without reloading.
            AppDatabase.getAppDatabase(mContext).cardDao().updateAll(card);
            return position;
        }

        @Override
        protected void onPostExecute(Integer position) {

            // Only this row is rebound, since no position changes.
            notifyItemChanged(position);


            Toast.makeText(mContext, "Card Reversed.", Toast.LENGTH_SHORT).show();

        }
    }


}
