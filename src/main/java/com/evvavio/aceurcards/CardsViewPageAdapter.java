package com.evvavio.aceurcards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of card fragments, one page per card, in list order.
 */
public class CardsViewPageAdapter extends FragmentStatePagerAdapter {



    int deckid;
    List<CardFragment> fragments;



    /**
     * Create a new instance of this ViewPagerAdapter
     *
     * @param fm        the fragment manager
     * @param id        the deck identifier
     * @param fragData  the list of fragments associated with the deck
     */
    public CardsViewPageAdapter(FragmentManager fm, int id, List<CardFragment> fragData) {
        //pass the fragment manager to the constructors
        super(fm);

        deckid = id;
        fragments = fragData;

    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instead of building a new one.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // total pages
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        CardFragment frag = fragments.get(position);

        // position + 1 is added as ints before any string joins. Position 2 of 5 gives "3 of 5",
        // not "21 of 5".
        return position + 1 + " of " + fragments.size() + "\n " +
                "Current Box : " + frag.getFlashCard().getCardlevel() + " Success Repeats : " + frag.getFlashCard().getCardrepeats();
    }


}
