/*
 * An empty support-library Fragment base that adds no behaviour.
 */
package app.core;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
