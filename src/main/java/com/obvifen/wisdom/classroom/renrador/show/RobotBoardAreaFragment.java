/*
 * Supplies the whiteboard layout as a fragment and hands the inflated view to its host activity,
 * which sets up pen drawing on it; the other lifecycle hooks and the click handler do nothing.
 */
package com.obvifen.wisdom.classroom.renrador.show;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.view.fragment.BaseFragment;
import com.obvifen.wisdom.classroom.R;

public class RobotBoardAreaFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_robot_white_board, null);
    }

    @Override
    public void setView(View view) {
        view.setClickable(true);
        ((RobotWhiteBoardForFragmentActivity) getActivity()).initRobotView(view);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
