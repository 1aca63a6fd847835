package common;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** Animates the filter list without cross-fading a thumbnail when it changes. */
public class FilterItemAnimator extends DefaultItemAnimator {

    public FilterItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
