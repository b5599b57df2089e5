package base;

import androidx.fragment.app.Fragment;

/**
 * The fragment that the portal pages extend.
 */
public class BaseFragment extends Fragment {
}
