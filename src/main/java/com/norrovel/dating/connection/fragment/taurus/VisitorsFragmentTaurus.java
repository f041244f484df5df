package com.norrovel.dating.connection.fragment.taurus;

import com.norrovel.dating.connection.fragment.VisitorsFragment;

/**
 * The taurus skin of VisitorsFragment.
 */
public class VisitorsFragmentTaurus extends VisitorsFragment {
}
