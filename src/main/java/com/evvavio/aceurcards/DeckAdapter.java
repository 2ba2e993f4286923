/*
 * Binds deck rows for a RecyclerView over two lists: decks, the full list, and filtereddecks, the
 * rows shown, which start as the same list. The Filter rebuilds filtereddecks from decks. Binding,
 * clicks, selection, removal and editing all use positions in filtereddecks. Clicks pass the
 * handler the deck's id and name, and long clicks pass its position. selectedItems holds the
 * highlighted positions that removeItems and editItems act on.
 */
package com.evvavio.aceurcards;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.evvavio.aceurcards.model.DeckAndAllCardNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the decks on the home screen, filters them by name and keeps the long-click selection.
 * Positions index the filtered list.
 */
public class DeckAdapter extends RecyclerView.Adapter<DeckAdapter.DeckAdapterViewHolder> implements Filterable {

    private final Context mContext;
    private final DeckAdapterOnClickHandler mClickHandler;
    private final List<DeckAndAllCardNames> decks;
    /**
     * Same list object as decks until the first filter runs; from then on a separate list.
     */
    private List<DeckAndAllCardNames> filtereddecks;
    /**
     * Holds only selected positions, each mapped to true; unselected ones are deleted, so its size
     * is the count of selected rows.
     */
    private final SparseBooleanArray selectedItems = new SparseBooleanArray();

    public interface DeckAdapterOnClickHandler {
        void onClick(int deckId, String deckName);

        boolean onItemLongClicked(int position);
    }

    public DeckAdapter(List<DeckAndAllCardNames> decks, Context mContext, DeckAdapterOnClickHandler mClickHandler) {
        this.decks = decks;
        this.filtereddecks = decks;
        this.mContext = mContext;
        this.mClickHandler = mClickHandler;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence sequence) {
                // Filtering always starts from the full list, so widening the query brings decks
                // back; an empty query matches every deck, since every name contains the empty
                // string.
                String pattern = sequence.toString().toLowerCase();
                List<DeckAndAllCardNames> filtered = new ArrayList<>();
                for (DeckAndAllCardNames deck : decks) {
                    if (deck.getDeckName().toLowerCase().contains(pattern)) {
                        filtered.add(deck);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                return results;
            }

            @Override
            protected void publishResults(CharSequence sequence, FilterResults filterResults) {
                // Runs on the main thread; the filtered result becomes the shown list and every
                // row is rebound.
                filtereddecks = (List<DeckAndAllCardNames>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public DeckAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.deck_list_item, parent, false);
        return new DeckAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeckAdapterViewHolder holder, int position) {
        DeckAndAllCardNames deck = filtereddecks.get(position);
        holder.deckName.setText(deck.getDeckName());
        holder.deckLabel.setText(deck.getLabel());
        holder.cardCount.setText(mContext.getString(R.string.deck_card_count, deck.getCardCount()));
        holder.colorStrip.setBackgroundColor(deck.getColor());
        // Selection is looked up by the row's position, so it stays with the position, not with
        // the deck.
        boolean selected = selectedItems.get(position, false);
        holder.deckCard.setCardBackgroundColor(mContext.getResources().getColor(selected ? R.color.deck_selected : R.color.deck_background));
    }

    @Override
    public int getItemCount() {
        return filtereddecks.size();
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so positions come back sorted from
     * lowest to highest.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    public void clearSelection() {
        selectedItems.clear();
        // Any row may have been highlighted, so all are rebound.
        notifyDataSetChanged();
    }

    /**
     * Takes the decks at these positions out of the list and returns them.
     */
    public List<DeckAndAllCardNames> removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        // From the highest position down, so the lower ones stay valid.
        Collections.sort(sorted, Collections.<Integer>reverseOrder());
        List<DeckAndAllCardNames> removed = new ArrayList<>();
        // position is an int here, so remove below takes it as an index rather than as an element.
        for (int position : sorted) {
            DeckAndAllCardNames deck = filtereddecks.get(position);
            removed.add(deck);
            // When both names point at one list, the removal by element below already takes the
            // deck out of the shown rows too.
            if (filtereddecks != decks) {
                filtereddecks.remove(position);
            }
            // Removed by element because the deck's index in the full list can differ from its
            // filtered position.
            decks.remove(deck);
            notifyItemRemoved(position);
        }
        return removed;
    }

    /**
     * Opens the deck editor for the first selected deck, with its place in the whole list.
     */
    public void editItems(List<Integer> positions) {
        // Uses the first position given, which is the lowest when the list comes from
        // getSelectedItems.
        DeckAndAllCardNames deck = filtereddecks.get(positions.get(0));
        Intent intent = new Intent(mContext, CreateDeckActivity.class);
        intent.putExtra("DECK_ID", deck.getId());
        // indexOf translates the filtered position into the full list, or gives -1 if the deck is
        // not in it.
        intent.putExtra("POSITION", decks.indexOf(deck));
        mContext.startActivity(intent);
    }

    public class DeckAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final CardView deckCard;
        final View colorStrip;
        final TextView deckName;
        final TextView deckLabel;
        final TextView cardCount;

        public DeckAdapterViewHolder(View itemView) {
            super(itemView);
            deckCard = itemView.findViewById(R.id.deck_card);
            colorStrip = itemView.findViewById(R.id.deck_color);
            deckName = itemView.findViewById(R.id.tv_deckname);
            deckLabel = itemView.findViewById(R.id.tv_decklabel);
            cardCount = itemView.findViewById(R.id.tv_cardcount);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter position indexes the shown list, so a filtered row reports its own deck.
            DeckAndAllCardNames deck = filtereddecks.get(getAdapterPosition());
            mClickHandler.onClick(deck.getId(), deck.getDeckName());
        }

        @Override
        public boolean onLongClick(View view) {
            // Whether the long click is consumed is left to the handler's return value.
            return mClickHandler.onItemLongClicked(getAdapterPosition());
        }
    }
}
