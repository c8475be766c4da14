/*
 * Fragment that only inflates the check-out layout, passing false so the view is not attached to
 * the container and the framework adds it.
 */
package co.solvario.aichain.hotel.ui.checkout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.solvario.aichain.hotel.R;

public class CheckOutFragment extends Fragment {


    public CheckOutFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_check_out, container, false);
    }

}
