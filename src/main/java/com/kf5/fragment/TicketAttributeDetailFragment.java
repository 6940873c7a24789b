/*
 * Adds no behaviour of its own to OrderAttributeFragment. Its factory builds a parent instance
 * only to copy that instance's arguments, so both dialogs read the title and content from the same
 * bundle keys.
 */
package com.kf5.fragment;

/**
 * Dialog showing the full label and value of one ticket attribute (on a long press). It looks and
 * works like OrderAttributeFragment.
 */
public class TicketAttributeDetailFragment extends OrderAttributeFragment {

    public static TicketAttributeDetailFragment getInstance(String title, String content) {
        TicketAttributeDetailFragment fragment = new TicketAttributeDetailFragment();
        // Reuses the argument bundle that OrderAttributeFragment reads in onCreateDialog.
        fragment.setArguments(OrderAttributeFragment.getInstance(title, content).getArguments());
        return fragment;
    }
}
