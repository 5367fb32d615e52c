/*
 * Subclasses ConversationListFragment from the io.rong.imkit library without adding or overriding
 * anything.
 */
package com.pelmemex.mobile.reps_mobile_android.fragment;

import io.rong.imkit.fragment.ConversationListFragment;

public class ConversatonlistsFragment extends ConversationListFragment {
}
