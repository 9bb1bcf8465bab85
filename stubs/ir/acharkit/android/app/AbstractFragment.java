// Stand-in for the AcharKit base fragment: adds itself to the current activity's container under
// its tag id, and pops itself off the back stack again.
package ir.acharkit.android.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class AbstractFragment extends Fragment {
    private String tagId;

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    // true keeps this instance across a re-creation of the activity
    public void setInstantiate(boolean instantiate) {
        setRetainInstance(instantiate);
    }

    public void actionFragment(int containerId, int animation, boolean addToBackStack) {
        FragmentTransaction transaction = AbstractActivity.getActivity().getSupportFragmentManager().beginTransaction();
        if (animation != 0) transaction.setCustomAnimations(animation, 0);
        transaction.add(containerId, this, tagId);
        if (addToBackStack) transaction.addToBackStack(tagId);
        transaction.commit();
    }

    // pops the back stack down to and including this fragment's entry
    public void removeFragmentPopBackStack() {
        getFragmentManager().popBackStack(tagId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
