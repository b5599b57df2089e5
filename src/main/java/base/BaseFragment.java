package base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The portal pages' fragment: the host activity and the child fragment manager under short names.
 */
public class BaseFragment extends Fragment {

    public final FragmentActivity e() {
        return getActivity();
    }

    public final FragmentManager g() {
        return getChildFragmentManager();
    }
}
