/*
 * Lists the mounting heights for the camera lens given in the arguments, marking the one already
 * chosen. A tap marks the new row and hands its position to DeviceConfigFragment, found in the
 * host by its tag. It then goes back, so the host must implement IFragmentActivity and still hold
 * that fragment.
 */
package ec.mrjtoolslite.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ec.mrjtoolslite.R;
import ec.mrjtoolslite.adapter.SelectHeightAdapter;
import ec.mrjtoolslite.ui.base.BaseFragment;
import ec.mrjtoolslite.ui.base.IFragmentActivity;

/**
 * Picks the mounting height among those of the camera's lens (argument "lens", 1 to 3); the
 * current one is the argument "index". The choice goes back to DeviceConfigFragment.
 */
public class SelecthHeightFragment extends BaseFragment {
    public static String TAG = "SelecthHeightFragment";

    @Override
    public String tag() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_height, container, false);
        int lens = getArguments().getInt("lens");
        // Lens 2 and 3 each pick their own array; any other value, including 0 when the argument
        // is missing, falls back to the first array.
        int arrayId = lens == 2 ? R.array.camera_hights_2_8_M : lens == 3 ? R.array.camera_hights_3_6_M : R.array.camera_hights_1_8_M;
        final SelectHeightAdapter adapter = new SelectHeightAdapter(getResources().getStringArray(arrayId), getActivity());
        // A missing "index" argument gives 0, which marks the first row.
        adapter.setSelectPosition(getArguments().getInt("index"));
        ListView list = (ListView) view.findViewById(R.id.lv_height);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setSelectPosition(position);
                adapter.notifyDataSetChanged();
                // The cast fails unless the host implements IFragmentActivity, and the call fails
                // if DeviceConfigFragment is not in the host; the position is an index into the
                // lens's array.
                IFragmentActivity host = (IFragmentActivity) getActivity();
                ((DeviceConfigFragment) host.findFrag(DeviceConfigFragment.TAG)).onHeightSelected(position);
                host.back();
            }
        });
        return view;
    }

    /**
     * 4 is the id that FragmentHelper maps back to this fragment's tag.
     */
    @Override
    protected void onShow() {
        ((IFragmentActivity) getActivity()).onFragmentShow(4);
    }
}
