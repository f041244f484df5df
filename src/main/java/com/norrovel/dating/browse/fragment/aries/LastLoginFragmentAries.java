/*
 * LastLoginFragment variant whose setToolBar override leaves the toolbar as it is.
 */
package com.norrovel.dating.browse.fragment.aries;

import com.norrovel.dating.browse.fragment.LastLoginFragment;

public class LastLoginFragmentAries extends LastLoginFragment {

    @Override
    protected void setToolBar(){
        //do nothing
    }
}
