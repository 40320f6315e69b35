// Stand-in for Fragmentation (me.yokeyword): a support Fragment that takes part in back presses.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

import java.util.List;

public class SupportFragment extends Fragment {

    /**
     * Offers the press to the visible child fragments, last added first; true when one consumed
     * it. An exception on the way goes through Fragmentation's handler.
     */
    public boolean onBackPressedSupport() {
        // The library's default returns false and leaves the walk over fragments to the activity;
        // this one walks its children itself.
        if (!isAdded()) return false;
        try {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (int i = children.size() - 1; i >= 0; i--) {
                Fragment child = children.get(i);
                if (child instanceof SupportFragment && child.isVisible()
                        && ((SupportFragment) child).onBackPressedSupport()) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            Fragmentation.getDefault().handle(e);
        }
        return false;
    }
}
